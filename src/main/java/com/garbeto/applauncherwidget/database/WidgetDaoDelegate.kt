/*
 * Implements CommonWidgetDaoDelegate by forwarding each call to the WidgetDao of the shared
 * DatabaseHolder database, so shared code can reach this app's table.
 */
package com.garbeto.applauncherwidget.database

import com.garbeto.common.database.CommonWidgetDaoDelegate
import kotlinx.coroutines.flow.Flow

class WidgetDaoDelegate : CommonWidgetDaoDelegate {
    override fun get(appWidgetId: Int): Flow<WidgetEntity?> {
        return DatabaseHolder.database.widgetDao().get(appWidgetId)
    }

    override fun getAll(): Flow<List<WidgetEntity>> {
        return DatabaseHolder.database.widgetDao().getAll()
    }

    override fun deleteIfContainedIn(appWidgetIds: IntArray) {
        DatabaseHolder.database.widgetDao().deleteIfContainedIn(appWidgetIds)
    }

    override fun deleteIfNotContainedIn(ids: IntArray) {
        DatabaseHolder.database.widgetDao().deleteIfNotContainedIn(ids)
    }

    /**
     * Not part of CommonWidgetDaoDelegate, so callers need this concrete type; it blocks the
     * calling thread.
     */
    fun update(widget: WidgetEntity) {
        DatabaseHolder.database.widgetDao().update(widget)
    }
}
