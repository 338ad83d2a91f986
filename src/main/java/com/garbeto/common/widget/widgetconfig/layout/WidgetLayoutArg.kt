/*
 * Parcelable argument carrying the ids of the widgets whose layout is edited.
 */
package com.garbeto.common.widget.widgetconfig.layout

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WidgetLayoutArg(val widgetIds: List<Int>) : Parcelable
