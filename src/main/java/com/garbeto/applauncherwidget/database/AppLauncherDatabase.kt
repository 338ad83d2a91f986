/*
 * Room database with a single widgets table of WidgetEntity rows; the shared Converters store
 * column types Room cannot hold directly, such as the item id list.
 */
package com.garbeto.applauncherwidget.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.garbeto.common.database.Converters

@Database(version = 1, exportSchema = true, entities = [WidgetEntity::class])
@TypeConverters(Converters::class)
abstract class AppLauncherDatabase : RoomDatabase() {
    abstract fun widgetDao(): WidgetDao
}
