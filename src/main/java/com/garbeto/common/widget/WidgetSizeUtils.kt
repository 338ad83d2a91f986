package com.garbeto.common.widget

import android.content.Context
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garbeto.common.R
import com.garbeto.common.widget.widgetconfig.layout.Size
import kotlin.math.sqrt

/**
 * Lines the item text may take (CommonWidget draws it with maxLines = 2).
 */
private const val TEXT_MAX_LINES = 2

/**
 * Height of one text line relative to the text size, font padding included.
 */
private const val TEXT_LINE_HEIGHT_FACTOR = 1.25f

fun pixelsToDp(context: Context, pixels: Float): Dp = (pixels / context.resources.displayMetrics.density).dp

fun pixelsToSp(context: Context, pixels: Float): TextUnit =
    (pixels / (context.resources.displayMetrics.density * context.resources.configuration.fontScale)).sp

/**
 * Padding around each item button.
 */
fun getButtonPadding(context: Context): Dp =
    pixelsToDp(context, context.resources.getDimension(R.dimen.widget_button_padding))

/**
 * Padding between the widget's edge and its rows: enough that no button reaches into the rounded
 * corners, less the [buttonPadding] every button already keeps.
 */
fun getOuterPadding(context: Context, cornerRadiusPx: Float, buttonPadding: Dp): Dp {
    val cornerInset = pixelsToDp(context, cornerRadiusPx) * (1f - 1f / sqrt(2f))
    return (cornerInset - buttonPadding).coerceAtLeast(0.dp)
}

fun getTextSizePx(context: Context, textSize: Size): Float {
    val dimenId = when (textSize) {
        Size.MIN -> R.dimen.widget_text_size_min
        Size.SMALL -> R.dimen.widget_text_size_small
        Size.BIG -> R.dimen.widget_text_size_big
        Size.MAX -> R.dimen.widget_text_size_max
    }
    return context.resources.getDimension(dimenId)
}

/**
 * Height of the text below an item's image: top padding and [TEXT_MAX_LINES] lines, or 0 when the
 * text is hidden.
 */
fun getTextFieldHeight(context: Context, textSize: Size, textVisible: Boolean): Dp {
    if (!textVisible) return 0.dp
    val topPaddingPx = context.resources.getDimension(R.dimen.widget_button_text_top_padding)
    val linesPx = TEXT_MAX_LINES * TEXT_LINE_HEIGHT_FACTOR * getTextSizePx(context, textSize)
    return pixelsToDp(context, topPaddingPx + linesPx)
}

/**
 * Height of one row: the widget's height without the outer padding, shared by [rowCount] rows.
 */
fun getRowHeight(size: DpSize, paddingDp: Dp, rowCount: Int): Dp =
    if (rowCount > 0) ((size.height - paddingDp * 2) / rowCount).coerceAtLeast(0.dp) else 0.dp

/**
 * Width of one column: the widget's width without the outer padding, shared by [columnCount] columns.
 */
fun getColumnWidth(size: DpSize, paddingDp: Dp, columnCount: Int): Dp =
    if (columnCount > 0) ((size.width - paddingDp * 2) / columnCount).coerceAtLeast(0.dp) else 0.dp

/**
 * Padding on each side of an item's image, as a share of [length] that shrinks as the icon size
 * ([Size.value]) grows, so the image takes 50 % (MIN) up to 94 % (MAX) of the length.
 */
fun getImageRelativePadding(iconSize: Int, length: Dp): Dp {
    val share = when (Size.fromInt(iconSize)) {
        Size.MIN -> 0.25f
        Size.SMALL -> 0.18f
        Size.BIG -> 0.1f
        Size.MAX -> 0.03f
    }
    return length * share
}
