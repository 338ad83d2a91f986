package com.garbeto.common.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.garbeto.common.util.loggingExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Redraws every placed instance of [widget]. Returns at once; the update runs on a main-scope coroutine.
 */
fun Context.updateAllWidgets(widget: GlanceAppWidget) {
    MainScope().launch(loggingExceptionHandler) {
        widget.updateAll(this@updateAllWidgets)
    }
}
