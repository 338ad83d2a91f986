/*
 * Keeps the demo preview in step with a widget's stored row, mapping each database emission into
 * the shared display state. Saving is delegated to a WidgetConfigSaver, by default
 * WidgetConfigSaverDelegate.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig

import androidx.lifecycle.viewModelScope
import com.garbeto.applauncherwidget.database.DatabaseHolder
import com.garbeto.common.widget.widgetconfig.WidgetDisplayViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class WidgetConfigDemoViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate()
) : WidgetDisplayViewModel(), WidgetConfigSaver by saver {
    override fun initWidgetId(widgetId: Int) {
        viewModelScope.launch {
            // Null emissions are dropped, so _widget keeps its last value. Collection lasts until
            // viewModelScope is cancelled, and each row change updates the preview.
            DatabaseHolder.database.widgetDao().get(widgetId).filterNotNull().collect {
                _widget.value = WidgetDisplayRepresentation.fromWidgetEntity(it)
            }
        }
    }
}
