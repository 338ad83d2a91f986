package com.garbeto.common.widget.widgetconfig.size

import androidx.lifecycle.ViewModel
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.WidgetConfigState
import kotlinx.coroutines.flow.StateFlow

/**
 * Rows and columns of the widget in the cache. A widget has at most [MAX_DIMENSION] rows and
 * columns and no more slots than there are items.
 */
abstract class CommonWidgetConfigSizeViewModel(
    private val widgetConfigCache: CommonWidgetConfigCache
) : ViewModel() {

    val widgetConfigStateFlow: StateFlow<WidgetConfigState> = widgetConfigCache.widgetConfigStateFlow

    /**
     * The number of items there are to choose from.
     */
    abstract val itemCount: Int

    fun getMaxRows(columns: Int): Int = (itemCount.coerceAtLeast(1) / columns.coerceAtLeast(1)).coerceIn(1, MAX_DIMENSION)

    fun getMaxColumns(rows: Int): Int = getMaxRows(rows)

    fun onRowsSelected(rows: Int) = onSizeSelected(rows, widgetConfigStateFlow.value.columns)

    fun onColumnsSelected(columns: Int) = onSizeSelected(widgetConfigStateFlow.value.rows, columns)

    /**
     * Sets the size and fits the slots to it: new slots are empty; when the widget shrinks, empty
     * slots go first, then the last items.
     */
    fun onSizeSelected(rows: Int, columns: Int) {
        val emptyId = widgetConfigCache.emptyItem.id
        widgetConfigCache.updateWidgetConfigState { state ->
            val ids = state.selectedWidgetItemIds
            val slotCount = rows * columns
            while (ids.size > slotCount) {
                val emptyIndex = ids.lastIndexOf(emptyId)
                ids.removeAt(if (emptyIndex >= 0) emptyIndex else ids.lastIndex)
            }
            while (ids.size < slotCount) {
                ids.add(emptyId)
            }
            state.rows = rows
            state.columns = columns
        }
        onSizeChanged()
    }

    /**
     * Called after every size change.
     */
    protected open fun onSizeChanged() {}

    companion object {
        const val MAX_DIMENSION = 10
    }
}
