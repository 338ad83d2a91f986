/*
 * Shows the no-widgets hint where a widget's item grid would otherwise appear.
 */
package com.garbeto.common.widget.widgetconfig.items

import com.garbeto.common.widget.widgetconfig.NoWidgetsFragment

class WidgetConfigItemsEmptyFragment : NoWidgetsFragment() {

    companion object {
        fun newInstance() = WidgetConfigItemsEmptyFragment()
    }
}
