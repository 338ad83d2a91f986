package com.garbeto.common.database

/**
 * One stored widget. Sizes are in dp and null until the widget has been measured in that
 * orientation; colours are gray levels 0..255; textSize and iconSize are Size values.
 */
interface CommonWidgetEntity {
    val appWidgetId: Int
    val appWidgetWidthPortrait: Float?
    val appWidgetHeightPortrait: Float?
    val appWidgetWidthLandscape: Float?
    val appWidgetHeightLandscape: Float?
    val rowCount: Int
    val columnCount: Int
    val inactiveBlackWhite: Int
    val itemIdList: List<String>
    val backgroundAlpha: Int
    val backgroundBlackWhite: Int
    val textVisible: Boolean
    val textSize: Int
    val iconSize: Int
}
