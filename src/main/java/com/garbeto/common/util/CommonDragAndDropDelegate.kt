package com.garbeto.common.util

import android.content.ClipData
import com.garbeto.common.items.Item

/**
 * Data handed to the system when an item of a grid is dragged.
 */
interface CommonDragAndDropDelegate {
    val dragAndDropLabel: String

    fun getClipData(draggedItem: Item): ClipData
}
