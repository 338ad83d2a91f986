/*
 * Connects the platform widget provider to AppLauncherWidget: the base gets one instance and
 * glanceAppWidget gets a separate one.
 */
package com.garbeto.applauncherwidget.widget

import androidx.glance.appwidget.GlanceAppWidget
import com.garbeto.common.widget.CommonWidgetProvider

class AppLauncherWidgetProvider : CommonWidgetProvider(AppLauncherWidget()) {

    override val glanceAppWidget: GlanceAppWidget = AppLauncherWidget()

}
