package com.garbeto.common.widget.widgetconfig.items

import android.content.Context
import com.garbeto.common.items.Item
import com.garbeto.common.items.ItemGridViewModel
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The item grid of the widget config: a tap checks an item into the widget's first free slot or
 * frees its slot again.
 */
abstract class WidgetConfigItemsViewModel<T : Item>(
    private val widgetConfigCache: CommonWidgetConfigCache
) : ItemGridViewModel<T, Unit>() {

    /**
     * Runs a change of the widget's items; subclasses also save it.
     */
    open fun runUpdate(updateAction: () -> Unit) {
        updateAction()
    }

    /**
     * Puts [item] into the first empty slot, or appends it while the widget has room.
     */
    fun add(item: T) {
        val emptyId = widgetConfigCache.emptyItem.id
        widgetConfigCache.updateWidgetConfigState { state ->
            val ids = state.selectedWidgetItemIds
            val emptyIndex = ids.indexOf(emptyId)
            if (emptyIndex >= 0) {
                ids[emptyIndex] = item.id
            } else if (ids.size < state.rows * state.columns) {
                ids.add(item.id)
            }
        }
    }

    /**
     * Empties the last slot holding [itemId]; the other slots keep their places.
     */
    fun remove(itemId: String) {
        val emptyId = widgetConfigCache.emptyItem.id
        widgetConfigCache.updateWidgetConfigState { state ->
            val index = state.selectedWidgetItemIds.lastIndexOf(itemId)
            if (index >= 0) {
                state.selectedWidgetItemIds[index] = emptyId
            }
        }
    }

    fun isItemChecked(item: T): Flow<Boolean> = flow {
        widgetConfigCache.widgetConfigStateFlow.collect(ItemCheckedCollector(this, item))
    }

    override fun onItemClicked(context: Context, item: T) {
        runUpdate {
            if (widgetConfigCache.widgetConfigStateFlow.value.selectedWidgetItemIds.contains(item.id)) {
                remove(item.id)
            } else {
                add(item)
            }
        }
    }
}
