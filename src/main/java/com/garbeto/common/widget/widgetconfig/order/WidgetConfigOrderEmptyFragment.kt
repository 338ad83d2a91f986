/*
 * A NoWidgetsFragment subclass for the order section that adds only a newInstance factory.
 */
package com.garbeto.common.widget.widgetconfig.order

import com.garbeto.common.widget.widgetconfig.NoWidgetsFragment

class WidgetConfigOrderEmptyFragment : NoWidgetsFragment() {

    companion object {
        fun newInstance() = WidgetConfigOrderEmptyFragment()
    }
}
