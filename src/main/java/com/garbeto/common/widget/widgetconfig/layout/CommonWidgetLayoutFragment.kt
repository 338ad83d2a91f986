package com.garbeto.common.widget.widgetconfig.layout

import com.garbeto.common.widget.widgetconfig.WidgetConfigContainersFragment

/**
 * Layout settings of the widgets of its [WidgetLayoutArg], shown in two config containers.
 */
abstract class CommonWidgetLayoutFragment<VM : CommonWidgetLayoutViewModel<*, *>> :
    WidgetConfigContainersFragment<WidgetLayoutArg>(WidgetLayoutArg::widgetIds) {

    abstract val model: VM

    override fun initWidgetIds(widgetIds: List<Int>) = model.initWidgetIds(widgetIds)

    override fun onResume() {
        super.onResume()
        model.refreshProVersionEnabled()
    }
}
