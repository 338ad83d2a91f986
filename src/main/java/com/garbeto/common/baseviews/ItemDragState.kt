package com.garbeto.common.baseviews

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.zIndex

/**
 * An item moved by a long press and a drag: which one ([draggedIndex], null while none) and how far
 * it has been dragged ([dragOffset]).
 */
class ItemDragState {

    var draggedIndex by mutableStateOf<Int?>(null)
        private set

    var dragOffset by mutableStateOf(Offset.Zero)
        private set

    /**
     * Follows the drags in [scope] that start with a long press on the item [indexAt] finds at the
     * press position (none: the drag moves nothing). When one ends, [onDrop] gets the item's index,
     * the press position and the distance dragged.
     */
    suspend fun detectDrags(
        scope: PointerInputScope,
        indexAt: (Offset) -> Int?,
        onDrop: (index: Int, start: Offset, offset: Offset) -> Unit
    ) {
        var start = Offset.Zero
        scope.detectDragGesturesAfterLongPress(
            onDragStart = { position ->
                draggedIndex = indexAt(position)
                start = position
                dragOffset = Offset.Zero
            },
            onDrag = { change, dragAmount ->
                change.consume()
                dragOffset += dragAmount
            },
            onDragEnd = {
                val index = draggedIndex
                draggedIndex = null
                if (index != null) {
                    onDrop(index, start, dragOffset)
                }
            },
            onDragCancel = { draggedIndex = null }
        )
    }
}

/** While [state] drags the item [index], lifts it above the others and moves it with the drag. */
fun Modifier.draggedItem(state: ItemDragState, index: Int): Modifier =
    zIndex(if (state.draggedIndex == index) 1f else 0f)
        .graphicsLayer {
            if (state.draggedIndex == index) {
                translationX = state.dragOffset.x
                translationY = state.dragOffset.y
            }
        }
