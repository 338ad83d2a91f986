/*
 * Tracks how many recently-used, longest-usage, empty and ordinary app slots a widget
 * configuration holds, and lets the user set the first two counts. Each count sits in a private
 * MutableStateFlow exposed read-only. The flows start from the cache's current selection, then are
 * recomputed whenever the cache's state flow emits. A setter changes its flow at once, then inside
 * runUpdate adds or removes fixed items until the selection matches.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.apps

import androidx.lifecycle.viewModelScope
import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.appitems.AppItem
import com.garbeto.applauncherwidget.appitems.FixedAppItem
import com.garbeto.applauncherwidget.appitems.FixedAppItem.Companion.EMPTY_PLACEHOLDER_ID
import com.garbeto.applauncherwidget.appitems.FixedAppItem.Companion.LONGEST_USAGE_ID
import com.garbeto.applauncherwidget.appitems.FixedAppItem.Companion.RECENTLY_USED_ID
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.items.WidgetConfigItemsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

abstract class WidgetConfigAppsViewModel (
    private val widgetConfigCache: CommonWidgetConfigCache,
): WidgetConfigItemsViewModel<AppItem>(widgetConfigCache){
    /**
     * These start values read the cache's current value at construction, before the collector
     * below has run.
     */
    private val _recentlyCurrentValue = MutableStateFlow(getSelectedCount(RECENTLY_USED_ID))
    val recentlyCurrentValue: StateFlow<Int> = _recentlyCurrentValue.asStateFlow()
    private val _longestUsageCurrentValue = MutableStateFlow(getSelectedCount(LONGEST_USAGE_ID))
    val longestUsageCurrentValue: StateFlow<Int> = _longestUsageCurrentValue.asStateFlow()
    private val _freeSpaces = MutableStateFlow(getSelectedCount(EMPTY_PLACEHOLDER_ID))
    val freeSpaces: StateFlow<Int> = _freeSpaces.asStateFlow()
    private val _currentFixedCount = MutableStateFlow(getFixedSelectedCount())
    val currentFixedCount: StateFlow<Int> = _currentFixedCount.asStateFlow()
    /**
     * Recomputed from the item list size each time gridPositionManager's items flow emits; nothing
     * is stored here.
     */
    val maximumFixedCount: Flow<Int> = AppLauncherDependencies.gridPositionManager.items.map { it.size }

    init{
        viewModelScope.launch{
            widgetConfigCache.widgetConfigStateFlow.collect {
                _recentlyCurrentValue.value = getSelectedCount(RECENTLY_USED_ID, it.selectedWidgetItemIds)
                _longestUsageCurrentValue.value = getSelectedCount(LONGEST_USAGE_ID, it.selectedWidgetItemIds)
                // After an emission, free spaces are the grid's cell count minus the
                // non-placeholder ids: a 2x3 grid with ids [a, EMPTY, b] gives 6 - 2 = 4.
                _freeSpaces.value = it.rows * it.columns - it.selectedWidgetItemIds.filter { it != EMPTY_PLACEHOLDER_ID }.size
                _currentFixedCount.value = getFixedSelectedCount(it.selectedWidgetItemIds)
            }
        }
    }

    fun onRecentlyValueSelected(newVal: Int){
        // The collector replaces this value with the count recomputed from the cache when the
        // cache next emits.
        _recentlyCurrentValue.value = newVal
        runUpdate {
            updateNewCount(newVal, RECENTLY_USED_ID)
        }
    }

    fun onLongestUsageValueSelected(newVal: Int){
        _longestUsageCurrentValue.value = newVal
        runUpdate {
            updateNewCount(newVal, LONGEST_USAGE_ID)
        }
    }

    // Adds or removes items with the given id until their count equals newVal
    private fun updateNewCount(newVal: Int, itemId: String){
        // Target minus current count: newVal 3 with 1 selected gives 2 adds, and newVal 0 with 2
        // selected gives 2 removals.
        val newCount = newVal - getSelectedCount(itemId)
        if (newCount > 0) {
            repeat (newCount) {
                // Only the two fixed ids can be added here; any other id throws
                // IllegalStateException.
                when (itemId) {
                    RECENTLY_USED_ID -> add(FixedAppItem.recentlyUsed())
                    LONGEST_USAGE_ID -> add(FixedAppItem.longestUsage())
                    else -> throw IllegalStateException("Invalid itemId: $itemId")
                }
            }
        }
        else if (newCount < 0) {
            repeat (-newCount) {
                // The list is re-read on each pass, so each removal takes the last match still
                // left after the previous remove.
                val list = widgetConfigCache.widgetConfigStateFlow.value.selectedWidgetItemIds
                remove(list.last { it == itemId })
            }
        }
    }

    /**
     * The default argument is evaluated at each call, so it reads the cache's selection as it is
     * at that moment.
     */
    fun getSelectedCount (itemId: String, selectedWidgetItemIds: List<String> = widgetConfigCache.widgetConfigStateFlow.value.selectedWidgetItemIds): Int{
        return selectedWidgetItemIds.count { it == itemId }
    }

    fun getFixedSelectedCount (selectedWidgetItemIds: List<String> = widgetConfigCache.widgetConfigStateFlow.value.selectedWidgetItemIds): Int = selectedWidgetItemIds.count { it != EMPTY_PLACEHOLDER_ID && it != RECENTLY_USED_ID && it != LONGEST_USAGE_ID}
}
