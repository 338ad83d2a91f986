/*
 * Shows the items of the view model's grid manager as an adaptive Compose grid of cells, each with
 * an icon, a name and an optional view below the name. The grid collects the manager's item list
 * and the drag flag, and each cell collects its own item's image, name and active flag together
 * with the model's active colour. Subclasses can add content above the grid, add a view below each
 * name and replace the click behaviour. When dragging is enabled, the start and drop positions are
 * matched to visible cells and both indices are passed to the model's moveItem, which has the grid
 * manager publish and save the new order.
 */
package com.garbeto.common.items

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import com.garbeto.common.R
import com.garbeto.common.baseviews.ItemDragState
import com.garbeto.common.baseviews.draggedItem
import com.garbeto.common.widget.widgetconfig.colorswitch.inactiveBlackWhiteColorInApp
import com.garbeto.common.widget.widgetconfig.rippleClickable
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A grid of the items of the model's grid manager: image and name of each item, a tap triggers it.
 * While [ItemGridViewModel.dragAndDropEnabled], a long press and drag moves an item.
 */
abstract class ItemGridFragment<T : Item, A> : Fragment() {

    abstract val model: ItemGridViewModel<T, A>

    /** Caps the grid's height, for a grid sharing the screen with another fragment. */
    open val limitMaxDimension: Boolean = false

    /**
     * Collected when the model has no grid manager, so the grid shows no cells without needing a
     * null check.
     */
    private val noItems = MutableStateFlow(emptyList<T>())

    /** The click behaviour of an item cell; default: [ItemGridViewModel.onItemClicked]. */
    @Composable
    open fun Modifier.customItemButtonModifier(context: Context, item: T, items: List<T>): Modifier =
        rippleClickable { model.onItemClicked(context, item) }

    /** Shown above the grid. */
    @Composable
    open fun GridTopView() {
    }

    /** Shown below an item's name. */
    @Composable
    open fun GridItemBottomView(item: T) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Column {
                    GridTopView()
                    ItemGrid()
                }
            }
        }

    @Composable
    private fun ItemGrid() {
        val items by (model.gridManager?.items ?: noItems).collectAsState()
        val dragAndDropEnabled by model.dragAndDropEnabled.collectAsState()
        // Both states survive recomposition, and the drag gesture and the cell hit test below
        // share them.
        val gridState = rememberLazyGridState()
        val dragState = remember { ItemDragState() }

        // With limitMaxDimension only the height is capped, so the grid can share the screen with
        // another fragment. Otherwise it fills all available space.
        val gridModifier = if (limitMaxDimension) {
            Modifier.heightIn(max = dimensionResource(R.dimen.item_grid_limited_max_height))
        } else {
            Modifier.fillMaxSize()
        }

        LazyVerticalGrid(
            columns = GridCells.Adaptive(dimensionResource(R.dimen.item_grid_cell_min_width)),
            state = gridState,
            modifier = gridModifier.pointerInput(dragAndDropEnabled) {
                if (!dragAndDropEnabled) return@pointerInput
                // The start cell comes from gridState::indexAt. The drop cell is the one under
                // start plus offset, and a drop outside every visible cell gives null and moves
                // nothing. Example: dragging from cell 2 onto the area of cell 5 calls moveItem(2,
                // 5).
                dragState.detectDrags(this, gridState::indexAt) { fromIndex, start, offset ->
                    gridState.indexAt(start + offset)?.let { toIndex -> model.moveItem(fromIndex, toIndex) }
                }
            }
        ) {
            // draggedItem receives the list index, which is the same index that moveItem works on.
            itemsIndexed(items) { index, item ->
                ItemCell(Modifier.draggedItem(dragState, index), item, items)
            }
        }
    }

    @Composable
    private fun ItemCell(modifier: Modifier, item: T, items: List<T>) {
        val context = LocalContext.current
        val drawable by item.imageDrawable.collectAsState()
        val name by item.displayName.collectAsState()
        val isActive by item.isActive().collectAsState()
        val activeColor by model.activeColorFlow.collectAsState()
        // Keyed on the drawable, so the bitmap is rebuilt only when the item's image flow emits a
        // new drawable.
        val bitmap = remember(drawable) { drawable.toImageBitmap() }
        // With a filter, an active item is tinted with the model's active colour. An inactive
        // item, or any item while that colour is null, is tinted with
        // inactiveBlackWhiteColorInApp. Without a filter the image keeps its own colours.
        val colorFilter = if (model.useImageColorFilter()) {
            ColorFilter.tint(Color(activeColor?.takeIf { isActive } ?: inactiveBlackWhiteColorInApp))
        } else {
            null
        }

        // The click modifier comes before the padding, so the whole cell, padding included, reacts
        // to taps.
        Column(
            modifier = modifier
                .customItemButtonModifier(context, item, items)
                .padding(dimensionResource(R.dimen.standard_margin_half)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                bitmap = bitmap,
                contentDescription = name,
                modifier = Modifier.size(dimensionResource(R.dimen.item_grid_icon_size)),
                colorFilter = colorFilter
            )
            // A name longer than two lines ends with an ellipsis.
            Text(
                text = name,
                color = colorResource(R.color.textColorPrimary),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            GridItemBottomView(item)
        }
    }

    /**
     * A drawable without an intrinsic size reports a non-positive size, such as -1 for a plain
     * colour drawable. Each such side falls back to 96 px so toBitmap always gets a positive size.
     * Example: width -1 and height 48 give a 96 by 48 bitmap.
     */
    private fun Drawable.toImageBitmap() = toBitmap(
        width = intrinsicWidth.takeIf { it > 0 } ?: FALLBACK_ICON_SIZE_PX,
        height = intrinsicHeight.takeIf { it > 0 } ?: FALLBACK_ICON_SIZE_PX
    ).asImageBitmap()

    private companion object {
        const val FALLBACK_ICON_SIZE_PX = 96
    }
}

/** The index of the grid item at [offset] (grid coordinates), null if there is none. */
private fun LazyGridState.indexAt(offset: Offset): Int? =
    layoutInfo.visibleItemsInfo.firstOrNull { info ->
        offset.x.toInt() in info.offset.x until info.offset.x + info.size.width &&
            offset.y.toInt() in info.offset.y until info.offset.y + info.size.height
    }?.index
