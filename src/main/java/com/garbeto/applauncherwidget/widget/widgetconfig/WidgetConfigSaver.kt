/*
 * Declares the contract for saving one widget's configuration and for reapplying an operation
 * across several stored widgets.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig

import com.garbeto.applauncherwidget.database.WidgetEntity

interface WidgetConfigSaver {
	suspend fun saveWidgetConfig(widgetConfigState: AppWidgetConfigState, widgetConfigOperation: WidgetConfigOperation)
	suspend fun updateWidgets(widgetEntities: List<WidgetEntity>, widgetConfigOperation: WidgetConfigOperation)
}
