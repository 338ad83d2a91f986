/*
 * Parcelable wrapper for one integer capacity, implemented by Parcelize.
 */
package com.garbeto.common.dialogs

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NoItemSelectedDialogArg(
    val capacity: Int,
) : Parcelable
