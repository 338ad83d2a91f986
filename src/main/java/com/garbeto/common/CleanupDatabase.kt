package com.garbeto.common

import android.appwidget.AppWidgetManager
import android.content.ComponentName

/**
 * Returns a block that deletes the stored rows of widgets the [AppWidgetManager] no longer lists
 * for [CommonDependencies.widgetProviderClass]. With no widget placed, every row is deleted.
 * The block does blocking database work, so run it off the main thread.
 */
fun cleanupDatabaseBlock(): suspend () -> Unit = {
    val application = CommonDependencies.application
    val existingIds = AppWidgetManager.getInstance(application)
        .getAppWidgetIds(ComponentName(application, CommonDependencies.widgetProviderClass))
    CommonDependencies.widgetDaoDelegate.deleteIfNotContainedIn(existingIds ?: IntArray(0))
}
