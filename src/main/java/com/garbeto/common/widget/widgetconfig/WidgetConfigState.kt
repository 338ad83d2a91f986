package com.garbeto.common.widget.widgetconfig

import android.os.Parcelable

/**
 * The settings of a widget while it is being defined or changed.
 */
interface WidgetConfigState : Parcelable {
    var widgetId: Int
    var rows: Int
    var columns: Int
    var selectedWidgetItemIds: MutableList<String>

    /**
     * Returns a copy whose id list can be changed without touching this instance.
     */
    fun deepCopy(): WidgetConfigState
}
