/*
 * Models the changes a widget configuration can request: Insert and Update as data-free markers,
 * and color or layout updates that carry new values. The last two also implement common-module
 * operation interfaces, so shared code can read them as those types.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig

import com.garbeto.common.widget.widgetconfig.colorswitch.ColorUpdateOperation
import com.garbeto.common.widget.widgetconfig.layout.LayoutUpdateOperation

/**
 * Being sealed, a when over these cases can be exhaustive without an else branch.
 */
sealed class WidgetConfigOperation {
    data object Insert : WidgetConfigOperation()
    data object Update : WidgetConfigOperation()
    
    /**
     * All properties are var, so the values can change after construction.
     */
    data class ColorUpdate(
        override var activeColor: Int,
        override var inactiveBlackWhite: Int,
        override var backgroundAlpha: Int,
        override var backgroundBlackWhite: Int
    ) : WidgetConfigOperation(), ColorUpdateOperation
    
    data class LayoutUpdate(
        override var textVisible: Boolean,
        override var textSize: Int,
        override var iconSize: Int
    ) : WidgetConfigOperation(), LayoutUpdateOperation
}
