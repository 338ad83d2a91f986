package com.garbeto.common.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import com.garbeto.common.CommonDependencies
import com.garbeto.common.util.loggingExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Receiver of the widget broadcasts. A removed widget's row is deleted from the database.
 */
open class CommonWidgetProvider(widget: GlanceAppWidget) : GlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = widget

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // GlanceAppWidgetReceiver already calls goAsync, so the deletion runs on its own coroutine.
        MainScope().launch(Dispatchers.IO + loggingExceptionHandler) {
            CommonDependencies.widgetDaoDelegate.deleteIfContainedIn(appWidgetIds)
        }
    }
}
