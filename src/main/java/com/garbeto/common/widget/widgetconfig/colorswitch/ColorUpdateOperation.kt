package com.garbeto.common.widget.widgetconfig.colorswitch

/**
 * The colour settings a colour change writes to each chosen widget.
 */
interface ColorUpdateOperation {
    val activeColor: Int
    val inactiveBlackWhite: Int
    val backgroundAlpha: Int
    val backgroundBlackWhite: Int
}
