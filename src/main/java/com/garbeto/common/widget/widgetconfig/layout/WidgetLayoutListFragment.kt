package com.garbeto.common.widget.widgetconfig.layout

import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.main.CommonUiState
import com.garbeto.common.widget.widgetconfig.CommonWidgetListFragment

/**
 * The stored widgets; a tap opens the layout settings of the one tapped.
 */
class WidgetLayoutListFragment : CommonWidgetListFragment() {

    override fun onWidgetSelected(widgetId: Int, widget: CommonWidgetEntity?) {
        showUiState(CommonUiState.WidgetLayout(listOf(widgetId)))
    }

    companion object {
        fun newInstance() = WidgetLayoutListFragment()
    }
}
