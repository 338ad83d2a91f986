/*
 * App item overview screen for widget configuration, differing from its parent only by setting
 * limitMaxDimension to true.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig

import com.garbeto.applauncherwidget.home.AppItemOverviewFragment

class WidgetConfigAppOverviewFragment : AppItemOverviewFragment() {

    companion object {
        fun newInstance(): WidgetConfigAppOverviewFragment {
            return WidgetConfigAppOverviewFragment()
        }
    }

    override val limitMaxDimension = true
}
