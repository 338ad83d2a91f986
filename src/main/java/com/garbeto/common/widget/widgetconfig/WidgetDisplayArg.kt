/*
 * Parcelable argument carrying the ids of the widgets a screen displays.
 */
package com.garbeto.common.widget.widgetconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WidgetDisplayArg(val widgetIds: List<Int>) : Parcelable
