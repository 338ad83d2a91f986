package com.garbeto.common.database

import kotlinx.coroutines.flow.Flow

/**
 * Widget table access the common code needs. The delete calls block, so call them off the main
 * thread.
 */
interface CommonWidgetDaoDelegate {
    /** Emits the row of this widget, or null while there is none. */
    fun get(appWidgetId: Int): Flow<CommonWidgetEntity?>

    fun getAll(): Flow<List<CommonWidgetEntity>>

    fun deleteIfContainedIn(appWidgetIds: IntArray)

    /** Deletes every row whose id is not in [ids]; an empty array deletes all rows. */
    fun deleteIfNotContainedIn(ids: IntArray)
}
