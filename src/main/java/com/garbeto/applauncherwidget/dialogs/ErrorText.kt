/*
 * Builds the title and message string resources for the app-not-found error dialog.
 */
package com.garbeto.applauncherwidget.dialogs

import com.garbeto.applauncherwidget.R
import com.garbeto.common.dialogs.ErrorText

fun appNotFoundErrorText() = ErrorText(
    titleId = R.string.dialog_error_app_not_found_title,
    messageId = R.string.dialog_error_app_not_found_message
)
