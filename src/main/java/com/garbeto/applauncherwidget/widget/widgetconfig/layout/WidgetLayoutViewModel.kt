/*
 * Edits the layout settings of one or more widgets: text visibility, text size and icon size. The
 * first selected widget's database row is the reference, and initOperation builds a LayoutUpdate
 * from an entity. finishUpdateWidgetConfig applies the operation to every selected widget that
 * still exists, using updateWidgets from the delegated WidgetConfigSaver.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.layout

import com.garbeto.applauncherwidget.database.DatabaseHolder
import com.garbeto.applauncherwidget.database.WidgetEntity
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaverDelegate
import com.garbeto.common.widget.widgetconfig.layout.CommonWidgetLayoutViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class WidgetLayoutViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate()
) : CommonWidgetLayoutViewModel<WidgetEntity, WidgetConfigOperation.LayoutUpdate>(),
    WidgetConfigSaver by saver {

    override val hasRestrictedTextSizes = true

    override fun initReferenceWidget() {
        // Only the first id is read, so widgetIds must not be empty; null emissions for a missing
        // row are dropped.
        referenceWidget = DatabaseHolder.database.widgetDao().get(widgetIds.first())
            .filterNotNull()
    }

    override fun initOperation(widget: WidgetEntity) {
        operation = WidgetConfigOperation.LayoutUpdate(
            widget.textVisible,
            widget.textSize,
            widget.iconSize
        )
    }

    override suspend fun finishUpdateWidgetConfig(operation: WidgetConfigOperation.LayoutUpdate) {
        val widgets = DatabaseHolder.database.widgetDao().get(widgetIds)
            .first()
            .filterNotNull()
        updateWidgets(widgets, operation)
    }
}
