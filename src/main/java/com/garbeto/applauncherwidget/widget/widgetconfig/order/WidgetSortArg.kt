/*
 * Parcelable argument holding a widget id, so it can travel in a Bundle.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.order

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WidgetSortArg(
    val widgetId: Int
): Parcelable
