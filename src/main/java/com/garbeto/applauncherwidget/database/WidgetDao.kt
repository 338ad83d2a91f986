/*
 * Room data access for the widgets table, keyed by appWidgetId. The Flow queries re-emit whenever
 * the table changes, while insert, update, delete and isExistingId block the calling thread.
 */
package com.garbeto.applauncherwidget.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface WidgetDao {
    /**
     * Uses the default conflict strategy, so inserting an id that already exists throws.
     */
    @Insert
    fun insert(widget: WidgetEntity)

    /**
     * Matches the row by appWidgetId; if no row has that id, nothing changes.
     */
    @Update
    fun update(widget: WidgetEntity)

    @Query("SELECT * FROM widgets WHERE appWidgetId IN (:ids)")
    fun get(ids: List<Int>): Flow<List<WidgetEntity>>

    @Query("SELECT * FROM widgets WHERE appWidgetId = :id")
    fun get(id: Int): Flow<WidgetEntity?>

    @Query("SELECT * FROM widgets")
    fun getAll(): Flow<List<WidgetEntity>>

    /**
     * Keeps only the rows whose id appears in ids and removes every other row.
     */
    @Query("DELETE FROM widgets WHERE appWidgetId NOT IN (:ids)")
    fun deleteIfNotContainedIn(ids: IntArray)

    @Query("DELETE FROM widgets WHERE appWidgetId IN (:ids)")
    fun deleteIfContainedIn(ids: IntArray)

    @Query("SELECT EXISTS(SELECT 1 FROM widgets WHERE appWidgetId = :id)")
    fun isExistingId(id: Int): Boolean
}
