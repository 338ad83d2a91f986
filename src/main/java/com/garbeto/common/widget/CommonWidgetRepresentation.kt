package com.garbeto.common.widget

/**
 * The display settings of one widget, as drawn by [CommonWidget].
 */
abstract class CommonWidgetRepresentation {
    abstract val appWidgetId: Int
    abstract val rowCount: Int
    abstract val columnCount: Int
    abstract val itemIdList: List<String>
    abstract val inactiveBlackWhite: Int
    abstract val backgroundAlpha: Int
    abstract val backgroundBlackWhite: Int
    abstract val textVisible: Boolean
    abstract val textSize: Int
    abstract val iconSize: Int
}
