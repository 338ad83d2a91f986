package com.garbeto.common.widget.widgetconfig.items

import com.garbeto.common.items.Item
import com.garbeto.common.widget.widgetconfig.WidgetConfigState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each emitted [WidgetConfigState] to whether [item] is among the selected widget items.
 */
class ItemCheckedCollector<T>(
    private val downstream: FlowCollector<Boolean>,
    private val item: Item
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        (value as WidgetConfigState).apply {
            downstream.emit(selectedWidgetItemIds.contains(item.id))
        }
    }
}
