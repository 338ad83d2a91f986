package com.garbeto.common.util

import kotlinx.coroutines.flow.StateFlow

/**
 * Colouring of an item grid.
 */
interface ItemGridViewModelDelegate {
    /** Colour of active items; null while there is none. */
    val activeColorFlow: StateFlow<Int?>

    fun useImageColorFilter(): Boolean
}
