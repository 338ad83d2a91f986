/*
 * Renders a scaled preview of a widget and, when asked, lets the user reorder its items by
 * dragging. WidgetPreview resolves the item ids into items and lays them out row by row in
 * equal-width cells. When onMove is given, it attaches drag detection to the occupied cells.
 * PreviewItem draws one cell's icon through the widget delegate and its name in the widget's text
 * colour and size. The Size-based helpers at the end turn the stored icon and text size settings
 * into padding fractions and sp values.
 */
package com.garbeto.common.widget.widgetconfig

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garbeto.common.CommonDependencies
import com.garbeto.common.baseviews.ItemDragState
import com.garbeto.common.baseviews.draggedItem
import com.garbeto.common.items.Item
import com.garbeto.common.widget.widgetconfig.colorswitch.getBlackWhiteColor
import com.garbeto.common.widget.widgetconfig.layout.Size
import kotlin.math.roundToInt

/**
 * Draws [widget] the way the home screen shows it: its rows and columns of items with its colours,
 * text and icon size. With [onMove], an item is moved by a long press and a drag onto another slot.
 */
@Composable
fun WidgetPreview(
    widget: CommonWidgetDisplayRepresentation,
    modifier: Modifier = Modifier,
    itemModifier: @Composable Modifier.(Item) -> Modifier = { this },
    onMove: ((fromIndex: Int, toIndex: Int) -> Unit)? = null,
) {
    // Keyed on the id list, so items are resolved again only when that list changes and not on
    // every recomposition.
    val items = remember(widget.itemIdList) { getPreviewItems(widget.itemIdList) }
    // Kept at least 1 so that the cell width division and the index arithmetic never divide by
    // zero.
    val columnCount = widget.columnCount.coerceAtLeast(1)
    val dragState = remember { ItemDragState() }
    // Every cell's onSizeChanged writes this value. Because all cells share one width, the last
    // reported size serves as the drag unit for all of them.
    var cellSize by remember { mutableStateOf(IntSize.Zero) }
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .background(
                Color(getBlackWhiteColor(widget.backgroundBlackWhite)).copy(alpha = widget.backgroundAlpha / 255f),
                RoundedCornerShape(16.dp)
            )
            .padding(8.dp)
    ) {
        // The width is measured inside the 8 dp padding. Example: 320 dp of inner width with 4
        // columns gives 80 dp cells.
        val cellWidth: Dp = maxWidth / columnCount
        Column {
            for (row in 0 until widget.rowCount) {
                Row {
                    for (column in 0 until columnCount) {
                        // The index runs row by row. In a 4-column widget, row 1 column 2 is item
                        // 6. Cells past the last item stay empty but still take their place.
                        val index = row * columnCount + column
                        val item = items.getOrNull(index)
                        val cellModifier = Modifier
                            .width(cellWidth)
                            .onSizeChanged { cellSize = it }
                            .draggedItem(dragState, index)
                            .let { cell ->
                                if (onMove == null || item == null) cell
                                else cell.pointerInput(index, widget.itemIdList) {
                                    // Converts the drag offset to whole cells and adds it to the
                                    // start cell. Example: with cells 80 px wide, dragging 130 px
                                    // right from column 1 gives 1 + 1.625, which rounds to 3 and
                                    // is then clamped into the grid.
                                    dragState.detectDrags(this, { index }) { _, _, dragOffset ->
                                        val targetColumn = (column + dragOffset.x / cellSize.width.coerceAtLeast(1))
                                            .roundToInt().coerceIn(0, columnCount - 1)
                                        val targetRow = (row + dragOffset.y / cellSize.height.coerceAtLeast(1))
                                            .roundToInt().coerceIn(0, widget.rowCount - 1)
                                        // A drop on the trailing empty cells is pulled back to the
                                        // last item. A drop on the item's own cell calls nothing.
                                        val target = (targetRow * columnCount + targetColumn).coerceAtMost(items.lastIndex)
                                        if (target != index) onMove(index, target)
                                    }
                                }
                            }
                        Box(modifier = cellModifier) {
                            if (item != null) {
                                PreviewItem(widget, item, cellWidth, Modifier.itemModifier(item))
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun PreviewItem(widget: CommonWidgetDisplayRepresentation, item: Item, cellWidth: Dp, modifier: Modifier) {
    // Each item exposes state flows, so a change to its icon, name or active state recomposes only
    // this cell.
    val drawable by item.imageDrawable.collectAsState()
    val name by item.displayName.collectAsState()
    val isActive by item.isActive().collectAsState()
    // Example: with 80 dp cells and size MIN, the padding is 20 dp on each side.
    val iconPadding = cellWidth * getIconPaddingFraction(widget.iconSize)
    Column(modifier = modifier.padding(2.dp)) {
        // The 4 dp taken off the cell width matches the 2 dp column padding on each side, which
        // keeps the icon box square inside the cell.
        Box(modifier = Modifier.size(cellWidth - 4.dp).padding(iconPadding)) {
            CommonDependencies.widgetDelegate.WidgetConfigImageBoxContent(
                widget,
                item,
                drawable,
                cellWidth.value,
                cellWidth.value,
                iconPadding.value,
                iconPadding.value,
                iconPadding.value
            )
        }
        if (widget.textVisible) {
            Text(
                text = name,
                modifier = Modifier.fillMaxWidth(),
                color = CommonDependencies.widgetDelegate.getDisplayColor(widget, item, isActive),
                fontSize = getTextSizeSp(widget.textSize).sp,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * The items of [idList]; an id that no longer resolves (a removed app) shows as the empty item.
 */
private fun getPreviewItems(idList: List<String>): List<Item> = try {
    // Tries the whole list first. If that lookup throws NoSuchElementException, the ids are
    // resolved one by one, so an id that fails blanks only its own cell.
    CommonDependencies.itemHolder.getItemListFromIdList(idList)
} catch (exception: NoSuchElementException) {
    idList.map { id ->
        runCatching { CommonDependencies.itemHolder.getItemFromId(id) }.getOrNull()
            ?: CommonDependencies.defineConfigCache.emptyItem
    }
}

/**
 * A larger icon setting gets less padding: MIN leaves a quarter of the cell width on each side,
 * MAX only 3 percent.
 */
private fun getIconPaddingFraction(iconSize: Int): Float = when (Size.fromInt(iconSize)) {
    Size.MIN -> 0.25f
    Size.SMALL -> 0.17f
    Size.BIG -> 0.1f
    Size.MAX -> 0.03f
}

/**
 * The text grows in 2 sp steps, from 8 sp at MIN to 14 sp at MAX.
 */
private fun getTextSizeSp(textSize: Int): Int = when (Size.fromInt(textSize)) {
    Size.MIN -> 8
    Size.SMALL -> 10
    Size.BIG -> 12
    Size.MAX -> 14
}
