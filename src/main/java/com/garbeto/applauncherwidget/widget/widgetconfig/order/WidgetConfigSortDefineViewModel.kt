/*
 * Lets the user choose a sorting method for a widget that is still being defined. Each choice is
 * written into a shared config cache, and currentSortingMethod reads it back from the cache's
 * state flow. On save, the cache's current state is passed to the delegated saver as an insert.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.order

import androidx.lifecycle.ViewModel
import com.garbeto.applauncherwidget.sorting.SortingMethod
import com.garbeto.applauncherwidget.widget.widgetconfig.AppWidgetConfigState
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigCache
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaverDelegate
import com.garbeto.common.CommonDependencies
import kotlinx.coroutines.flow.map

class WidgetConfigSortDefineViewModel(
    private val saver: WidgetConfigSaver = WidgetConfigSaverDelegate(),
    private val configCache: WidgetConfigCache = CommonDependencies.defineConfigCache as WidgetConfigCache,
) : ViewModel(), WidgetConfigSaver by saver {
    /**
     * Emits a new sorting method each time the cache state changes, casting every emitted state to
     * AppWidgetConfigState.
     */
    val currentSortingMethod = configCache.widgetConfigStateFlow.map { (it as AppWidgetConfigState).sortingMethod }

    fun onSortingMethodSelected(sortingMethod: SortingMethod) {
        configCache.setSortingMethod(sortingMethod)
    }

    suspend fun saveWidgetConfig() {
        // Takes a snapshot of the cache at call time, so a selection made after this line is not
        // included in the insert.
        val widgetConfig = configCache.widgetConfigStateFlow.value as AppWidgetConfigState

        saveWidgetConfig(
            widgetConfig,
            WidgetConfigOperation.Insert,
        )
    }
}
