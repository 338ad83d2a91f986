/*
 * Parcelable pair of string resource IDs for a dialog's title and message.
 */
package com.garbeto.common.dialogs

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class ErrorText(
    @param:StringRes val titleId: Int,
    @param:StringRes val messageId: Int,
) : Parcelable
