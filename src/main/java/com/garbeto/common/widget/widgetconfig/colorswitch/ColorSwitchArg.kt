/*
 * Parcelable argument naming the widgets whose colours a screen edits.
 */
package com.garbeto.common.widget.widgetconfig.colorswitch

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ColorSwitchArg(val widgetIds: List<Int>) : Parcelable
