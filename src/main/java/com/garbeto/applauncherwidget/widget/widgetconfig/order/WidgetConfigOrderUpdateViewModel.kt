/*
 * View model for the order screen of an existing widget. It streams the stored widget from the
 * database into the shared display state. On update, it saves the current config state through the
 * saver it delegates to. The saver and cache default to shared app instances but can be passed in.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.order

import androidx.lifecycle.viewModelScope

import com.garbeto.applauncherwidget.database.DatabaseHolder
import com.garbeto.applauncherwidget.widget.widgetconfig.AppWidgetConfigState
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaverDelegate
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetDisplayRepresentation
import com.garbeto.common.CommonDependencies
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.order.CommonWidgetConfigOrderUpdateViewModel

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class WidgetConfigOrderUpdateViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate(),
    widgetConfigCache: CommonWidgetConfigCache = CommonDependencies.updateConfigCache
) : CommonWidgetConfigOrderUpdateViewModel(widgetConfigCache),
    WidgetConfigSaver by saver {
    override fun initWidgetId(widgetId: Int) {
        // Collects for the life of viewModelScope, so each later database change to this widget
        // refreshes _widget. Null emissions are dropped, so the previous value stays in place.
        viewModelScope.launch {
            DatabaseHolder.database
                .widgetDao()
                .get(widgetId)
                .filterNotNull()
                .collect { widget ->
                    _widget.value = WidgetDisplayRepresentation.fromWidgetEntity(widget)
                }
        }
    }

    override suspend fun updateWidgetConfig() {
        // The cast requires the state flow to hold an AppWidgetConfigState; any other type throws
        // ClassCastException.
        saveWidgetConfig(
            widgetConfigStateFlow.value as AppWidgetConfigState,
            WidgetConfigOperation.Update
        )
    }
}
