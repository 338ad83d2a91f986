/*
 * Parcelable configuration of one widget: its id, grid size, ordered selected item ids and a
 * sorting method, defaulting to one row, one column and alphabetical sorting.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig

import com.garbeto.applauncherwidget.sorting.SortingMethod
import com.garbeto.common.widget.widgetconfig.WidgetConfigState
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppWidgetConfigState(
    override var widgetId: Int = 0,
    override var rows: Int = 1,
    override var columns: Int = 1,
    override var selectedWidgetItemIds: MutableList<String> = mutableListOf(),
    var sortingMethod: SortingMethod = SortingMethod.ALPHABETICALLY
) : WidgetConfigState {

    /**
     * Only the id list needs a fresh copy here, so changes to the copy's list leave the original
     * state's list untouched.
     */
    override fun deepCopy() = AppWidgetConfigState(
        widgetId = widgetId,
        rows = rows,
        columns = columns,
        selectedWidgetItemIds = selectedWidgetItemIds.toMutableList(),
        sortingMethod = sortingMethod
    )
}
