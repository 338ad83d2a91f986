package com.garbeto.common.widget.widgetconfig.order

import com.garbeto.common.widget.widgetconfig.CommonWidgetDisplayRepresentation

interface CommonCopyWidgetDelegate {
    /**
     * Returns [widget] with its items in the order of [newItemIdList].
     */
    fun copyWidgetRepresentation(
        widget: CommonWidgetDisplayRepresentation,
        newItemIdList: List<String>
    ): CommonWidgetDisplayRepresentation
}
