/*
 * Builds drag-and-drop clip data for an app item as plain text under a fixed label, carrying the
 * display name the item has when the drag starts.
 */
package com.garbeto.applauncherwidget.util

import android.content.ClipData
import com.garbeto.common.items.Item
import com.garbeto.common.util.CommonDragAndDropDelegate

object DragAndDropDelegate: CommonDragAndDropDelegate {
    override val dragAndDropLabel = "drag_app_item"

    override fun getClipData(draggedItem: Item): ClipData = ClipData.newPlainText(dragAndDropLabel, draggedItem.displayName.value)
}
