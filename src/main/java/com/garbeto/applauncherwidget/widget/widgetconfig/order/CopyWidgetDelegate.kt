/*
 * Produces a copy of a widget display representation with its item id list replaced and every
 * other field kept.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.order

import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetDisplayRepresentation
import com.garbeto.common.widget.widgetconfig.CommonWidgetDisplayRepresentation
import com.garbeto.common.widget.widgetconfig.order.CommonCopyWidgetDelegate

object CopyWidgetDelegate : CommonCopyWidgetDelegate {
    override fun copyWidgetRepresentation(widget: CommonWidgetDisplayRepresentation, newItemIdList: List<String>): CommonWidgetDisplayRepresentation {
        // Throws ClassCastException for any other representation type; after the cast, the
        // data-class copy is available through the smart cast.
        widget as WidgetDisplayRepresentation
        return widget.copy(itemIdList = newItemIdList)
    }
}
