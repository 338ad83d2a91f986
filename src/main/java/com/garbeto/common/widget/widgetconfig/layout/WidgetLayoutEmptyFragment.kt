/*
 * A NoWidgetsFragment subclass for the layout section that adds only a newInstance factory.
 */
package com.garbeto.common.widget.widgetconfig.layout

import com.garbeto.common.widget.widgetconfig.NoWidgetsFragment

class WidgetLayoutEmptyFragment : NoWidgetsFragment() {

    companion object {
        fun newInstance() = WidgetLayoutEmptyFragment()
    }
}
