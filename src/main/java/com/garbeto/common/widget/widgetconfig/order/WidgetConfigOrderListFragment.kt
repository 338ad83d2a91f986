/*
 * Lists stored widgets for the order section; choosing one resets the update cache with that
 * widget and then asks the main activity to show its order screen.
 */
package com.garbeto.common.widget.widgetconfig.order

import com.garbeto.common.CommonDependencies
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.main.CommonMainActivity
import com.garbeto.common.widget.widgetconfig.CommonWidgetListFragment

/**
 * The stored widgets; a tap opens the order settings of the one tapped.
 */
class WidgetConfigOrderListFragment : CommonWidgetListFragment() {

    override fun onWidgetSelected(widgetId: Int, widget: CommonWidgetEntity?) {
        // The cache is reset before the screen change; when the host is not a CommonMainActivity
        // the reset still happens but no screen is shown.
        CommonDependencies.updateConfigCache.resetWidgetConfigState(widgetId, widget)
        (activity as? CommonMainActivity)?.let {
            it.showUiState(it.getInitialOrderUpdateState(widgetId), true)
        }
    }

    companion object {
        fun newInstance() = WidgetConfigOrderListFragment()
    }
}
