/*
 * Sets up the app grid with no active color at first, held in a mutable flow, and with no color
 * filter on item images.
 */
package com.garbeto.applauncherwidget.util

import com.garbeto.common.util.ItemGridViewModelDelegate
import kotlinx.coroutines.flow.MutableStateFlow

class AppGridViewModelDelegate : ItemGridViewModelDelegate {
    override val activeColorFlow: MutableStateFlow<Int?> =
        MutableStateFlow(null)
    override fun useImageColorFilter() = false
}
