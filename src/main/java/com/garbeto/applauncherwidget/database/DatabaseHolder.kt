/*
 * Holds one process-wide database instance, built when the object is first accessed and stored
 * under a fixed file name.
 */
package com.garbeto.applauncherwidget.database

import androidx.room.Room
import com.garbeto.common.CommonDependencies

internal object DatabaseHolder {
    private const val DATABASE_NAME = "app_launcher_database"

    /**
     * CommonDependencies.application must be set before first access; Room rejects queries on the
     * main thread by default.
     */
    val database: AppLauncherDatabase =
        Room.databaseBuilder(CommonDependencies.application, AppLauncherDatabase::class.java, DATABASE_NAME)
            .build()
}
