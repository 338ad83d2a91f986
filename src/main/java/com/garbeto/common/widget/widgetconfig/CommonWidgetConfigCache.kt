package com.garbeto.common.widget.widgetconfig

import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.items.Item
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * Holds the [WidgetConfigState] being edited. One instance serves the define flow, another the
 * update flows.
 */
abstract class CommonWidgetConfigCache {
    abstract val _widgetConfigStateFlow: MutableStateFlow<WidgetConfigState>

    val widgetConfigStateFlow: StateFlow<WidgetConfigState>
        get() = _widgetConfigStateFlow

    /**
     * Fills the slots no item is chosen for.
     */
    abstract val emptyItem: Item

    /**
     * Applies [block] to a copy of the state and publishes the copy.
     */
    fun updateWidgetConfigState(block: (WidgetConfigState) -> Unit) {
        _widgetConfigStateFlow.update { it.deepCopy().also(block) }
    }

    /**
     * Starts editing [widgetId]: a new widget ([widget] null) gets one row, one column and one
     * empty slot; a stored widget starts from its row.
     */
    fun resetWidgetConfigState(widgetId: Int, widget: CommonWidgetEntity?) {
        val state = _widgetConfigStateFlow.value.deepCopy().apply {
            this.widgetId = widgetId
            rows = widget?.rowCount ?: 1
            columns = widget?.columnCount ?: 1
            selectedWidgetItemIds = widget?.itemIdList?.toMutableList() ?: mutableListOf(emptyItem.id)
        }
        customResetUpdate(state, widget)
        _widgetConfigStateFlow.value = state
    }

    abstract fun customResetUpdate(widgetConfigState: WidgetConfigState, widget: CommonWidgetEntity?)

    /**
     * Moves the item at [fromIndex] to [toIndex]; the items between shift by one.
     */
    fun moveItem(fromIndex: Int, toIndex: Int) {
        updateWidgetConfigState {
            val ids = it.selectedWidgetItemIds
            if (fromIndex in ids.indices && toIndex in ids.indices) {
                ids.add(toIndex, ids.removeAt(fromIndex))
            }
        }
    }
}
