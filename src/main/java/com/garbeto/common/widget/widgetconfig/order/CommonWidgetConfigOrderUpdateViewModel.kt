package com.garbeto.common.widget.widgetconfig.order

import androidx.lifecycle.viewModelScope
import com.garbeto.common.CommonDependencies
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.WidgetConfigState
import com.garbeto.common.widget.widgetconfig.WidgetDisplayViewModel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The custom order of a stored widget: the order lives in the cache's selectedWidgetItemIds and is
 * saved after every move.
 */
abstract class CommonWidgetConfigOrderUpdateViewModel(
    private val widgetConfigCache: CommonWidgetConfigCache
) : WidgetDisplayViewModel() {

    val widgetConfigStateFlow: StateFlow<WidgetConfigState> = widgetConfigCache.widgetConfigStateFlow

    /**
     * Saves the cache's state to the stored widget.
     */
    abstract suspend fun updateWidgetConfig()

    /**
     * Loads the stored widget into the cache unless the cache already holds it.
     */
    fun initWidgetConfigState(widgetId: Int) {
        if (widgetConfigStateFlow.value.widgetId == widgetId) return
        viewModelScope.launch {
            CommonDependencies.widgetDaoDelegate.get(widgetId).first()?.let {
                widgetConfigCache.resetWidgetConfigState(widgetId, it)
            }
        }
    }

    fun moveItem(fromIndex: Int, toIndex: Int) {
        widgetConfigCache.moveItem(fromIndex, toIndex)
        viewModelScope.launch {
            updateWidgetConfig()
        }
    }
}
