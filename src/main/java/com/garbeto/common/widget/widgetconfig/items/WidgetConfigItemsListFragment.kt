package com.garbeto.common.widget.widgetconfig.items

import com.garbeto.common.CommonDependencies
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.main.CommonUiState
import com.garbeto.common.widget.widgetconfig.CommonWidgetListFragment

/**
 * The stored widgets; a tap opens the items and size of the one tapped.
 */
class WidgetConfigItemsListFragment : CommonWidgetListFragment() {

    override fun onWidgetSelected(widgetId: Int, widget: CommonWidgetEntity?) {
        CommonDependencies.updateConfigCache.resetWidgetConfigState(widgetId, widget)
        showUiState(CommonUiState.WidgetConfigItemsUpdate(widgetId))
    }

    companion object {
        fun newInstance() = WidgetConfigItemsListFragment()
    }
}
