/*
 * Changes the sorting method of a widget that already exists. initWidgetId must be called first:
 * it keeps copying the widget's database row into _widget. currentSortingMethod emits null until a
 * row arrives. A selection updates the cache and saves a config rebuilt from that row with an
 * Update operation. Selections made while _widget is still null are dropped.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garbeto.applauncherwidget.database.DatabaseHolder
import com.garbeto.applauncherwidget.database.WidgetEntity
import com.garbeto.applauncherwidget.sorting.SortingMethod
import com.garbeto.applauncherwidget.widget.widgetconfig.AppWidgetConfigState
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigCache
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaverDelegate
import com.garbeto.common.CommonDependencies
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class WidgetConfigSortUpdateViewModel(
    private val saver: WidgetConfigSaver = WidgetConfigSaverDelegate(),
    private val configCache: WidgetConfigCache = CommonDependencies.updateConfigCache as WidgetConfigCache,
) : ViewModel(), WidgetConfigSaver by saver {
    /**
     * Latest database row for the widget, which stays null until the first emission of the DAO
     * flow.
     */
    private val _widget = MutableStateFlow<WidgetEntity?>(null)

    /**
     * Turns the stored integer sort method into a SortingMethod through fromInt, and yields null
     * while no row is loaded.
     */
    val currentSortingMethod = _widget.map { widget ->
        widget?.let { SortingMethod.fromInt(widget.sortMethod) }
    }

    fun initWidgetId(widgetId: Int) {
        // Collection runs until viewModelScope is cancelled, so a later change to the row also
        // updates _widget; calling this twice starts two collectors.
        viewModelScope.launch {
            DatabaseHolder.database.widgetDao().get(widgetId).collect { widget ->
                _widget.value = widget
            }
        }
    }

    fun onSortingMethodSelected(sortingMethod: SortingMethod) {
        // Nothing happens if the row has not loaded yet.
        _widget.value?.let {
            viewModelScope.launch {
                configCache.setSortingMethod(sortingMethod)

                // Rows, columns and item ids come from the stored row, so only the sorting method
                // differs from what is saved.
                val widgetConfigState =
                    AppWidgetConfigState(
                        widgetId = it.appWidgetId,
                        rows = it.rowCount,
                        columns = it.columnCount,
                        selectedWidgetItemIds = it.itemIdList.toMutableList(),
                        sortingMethod = sortingMethod,
                    )

                saver.saveWidgetConfig(
                    widgetConfigState = widgetConfigState,
                    widgetConfigOperation = WidgetConfigOperation.Update,
                )
            }
        }
    }

    /**
     * requireNotNull throws IllegalArgumentException if this is read before the first row has been
     * loaded.
     */
    val widgetId: Int get() = requireNotNull(_widget.value).appWidgetId
}
