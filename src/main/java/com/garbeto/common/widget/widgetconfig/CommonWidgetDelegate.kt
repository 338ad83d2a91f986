package com.garbeto.common.widget.widgetconfig

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.garbeto.common.items.Item
import com.garbeto.common.widget.CommonWidgetRepresentation

/**
 * App-specific parts of drawing a widget's items. Sizes are in dp.
 */
interface CommonWidgetDelegate {

    fun getDisplayColor(widget: CommonWidgetRepresentation, item: Item, isActive: Boolean): Color

    /**
     * The item's image inside the widget (Glance).
     */
    @Composable
    fun WidgetImageBoxContent(
        widget: CommonWidgetRepresentation,
        item: Item,
        rowHeight: Float,
        columnWidth: Float,
        imageBoxTopPadding: Float,
        imageBoxBottomPadding: Float,
        imageBoxHorizontalPadding: Float,
    )

    /**
     * The item's image in the in-app widget preview (Compose), drawn from [drawable].
     */
    @Composable
    fun WidgetConfigImageBoxContent(
        widget: CommonWidgetRepresentation,
        item: Item,
        drawable: Drawable,
        rowHeight: Float,
        columnWidth: Float,
        imageBoxTopPadding: Float,
        imageBoxBottomPadding: Float,
        imageBoxHorizontalPadding: Float,
    )
}
