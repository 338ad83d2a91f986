package com.garbeto.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.garbeto.common.R
import com.garbeto.common.dialogs.ErrorText
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

/**
 * Logs [throwable] to Timber and records it with Crashlytics (sent only while collection is
 * enabled).
 */
fun logCrashlyticsAndTimber(throwable: Throwable) {
    Timber.e(throwable)
    FirebaseCrashlytics.getInstance().recordException(throwable)
}

/**
 * Passes what a coroutine throws to [logCrashlyticsAndTimber].
 */
val loggingExceptionHandler = CoroutineExceptionHandler { _, throwable -> logCrashlyticsAndTimber(throwable) }

/**
 * Runs [block]; if it throws, the exception is logged and [errorText] is shown: as a dialog
 * when [context] is an Activity, otherwise (e.g. from a widget) as a toast.
 */
fun runWithErrorDialogHandling(context: Context, errorText: ErrorText, block: () -> Unit) {
    try {
        block()
    } catch (exception: Exception) {
        logCrashlyticsAndTimber(exception)
        showError(context, errorText)
    }
}

/**
 * Starts [intent]; from a context that is not an Activity it starts a new task. If the start
 * fails, [errorText] is shown as in [runWithErrorDialogHandling].
 */
fun startActivityWithErrorHandling(context: Context, intent: Intent, errorText: ErrorText) {
    runWithErrorDialogHandling(context, errorText) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}

/**
 * Returns the result of [block], or [fallback] if it throws; the exception is only logged to
 * Timber.
 */
fun <T> runWithSilentErrorHandling(fallback: T, block: () -> T): T {
    return try {
        block()
    } catch (exception: Exception) {
        Timber.w(exception)
        fallback
    }
}

/**
 * Opens the system settings screen of [action], e.g. Settings.ACTION_USAGE_ACCESS_SETTINGS.
 */
fun Activity.startSettingsActivity(action: String) {
    startActivityWithErrorHandling(
        this,
        Intent(action),
        ErrorText(R.string.dialog_error_settings_not_found_title, R.string.dialog_error_settings_not_found_message)
    )
}

private fun showError(context: Context, errorText: ErrorText) {
    val show: () -> Unit = {
        try {
            if (context is Activity && !context.isFinishing && !context.isDestroyed) {
                AlertDialog.Builder(context)
                    .setTitle(errorText.titleId)
                    .setMessage(errorText.messageId)
                    .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                    .show()
            } else {
                Toast.makeText(context, errorText.messageId, Toast.LENGTH_LONG).show()
            }
        } catch (exception: Exception) {
            logCrashlyticsAndTimber(exception)
        }
    }
    if (Looper.myLooper() == Looper.getMainLooper()) {
        show()
    } else {
        Handler(Looper.getMainLooper()).post { show() }
    }
}
