package com.garbeto.common.widget.widgetconfig.layout

/**
 * The layout settings a layout change writes to each chosen widget.
 */
interface LayoutUpdateOperation {
    var textVisible: Boolean
    var textSize: Int
    var iconSize: Int
}
