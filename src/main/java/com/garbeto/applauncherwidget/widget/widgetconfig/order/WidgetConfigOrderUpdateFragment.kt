/*
 * Order-settings screen for one existing widget, created via newInstance and backed by the update
 * view model.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.order

import androidx.fragment.app.viewModels

import com.garbeto.common.widget.widgetconfig.WidgetDisplayArg
import com.garbeto.common.widget.widgetconfig.order.WidgetConfigOrderFragment

class WidgetConfigOrderUpdateFragment : WidgetConfigOrderFragment() {

    companion object {
        fun newInstance(widgetId: Int) =
            WidgetConfigOrderUpdateFragment().apply {
                // The display argument takes a list, so the single widget id is wrapped as a
                // one-element list.
                putArg(WidgetDisplayArg(listOf(widgetId)))
            }
    }

    override val limitMaxDimension: Boolean = false

    override val model: WidgetConfigOrderUpdateViewModel by viewModels()
}
