package com.garbeto.common.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import com.garbeto.common.util.logCrashlyticsAndTimber
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Redraws every placed instance of [widget]. Returns at once; the update runs on a main-scope coroutine.
 */
fun Context.updateAllWidgets(widget: GlanceAppWidget) {
    MainScope().launch(CoroutineExceptionHandler { _, throwable -> logCrashlyticsAndTimber(throwable) }) {
        widget.updateAll(this@updateAllWidgets)
    }
}
