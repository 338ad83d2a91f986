/*
 * Robolectric tests that start the app through the Application from its manifest and check the
 * shared dependency registries, preference writes, the error report switch, custom app sorting,
 * reactions to installed and removed apps, and the clean-up of widget rows. Database calls go
 * through the app's widget dao, run on Dispatchers.IO inside runBlocking, and waitUntil polls for
 * work the app does asynchronously. placeWidget binds an id in the shadow AppWidgetManager, which
 * is what makes a widget row count as placed.
 */
package com.garbeto.applauncherwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import com.garbeto.applauncherwidget.database.DatabaseHolder
import com.garbeto.applauncherwidget.database.WidgetEntity
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.applauncherwidget.sorting.SortingMethod
import com.garbeto.applauncherwidget.widget.AppLauncherWidgetProvider
import com.garbeto.common.CommonDependencies
import com.garbeto.common.cleanupDatabaseBlock
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Start-up, sorting, package changes and widget clean-up, through the Application made from the manifest. */
@RunWith(RobolectricTestRunner::class)
class CoreJobsTest {

    private val dao get() = DatabaseHolder.database.widgetDao()
    /**
     * Each helper blocks until its suspend block finishes on Dispatchers.IO, so tests get plain
     * values back.
     */
    private fun <T> onIo(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }
    private fun rows() = onIo { dao.getAll().first() }
    /**
     * Defaults to one empty placeholder slot; the column count follows the item count, so a widget
     * of two items is one row by two columns.
     */
    private fun widget(id: Int, items: List<String> = listOf("item_empty_placeholder")) = WidgetEntity(
        appWidgetId = id, rowCount = 1, columnCount = items.size, inactiveBlackWhite = 0, itemIdList = items,
        backgroundAlpha = 0, backgroundBlackWhite = 0, textVisible = true, textSize = 1, iconSize = 1, sortMethod = 1
    )
    private fun placeWidget(id: Int) = shadowOf(AppWidgetManager.getInstance(app))
        .bindAppWidgetId(id, ComponentName(app, AppLauncherWidgetProvider::class.java))

    @Test
    fun startFillsRegistriesWritesPrefsVersionAndAppliesErrorReportSetting() {
        assertSame(app, CommonDependencies.application)
        assertSame(SharedPreferencesHandler, CommonDependencies.prefsHandler)
        assertSame(AppLauncherDependencies.gridPositionManager, AppLauncherDependencies.updateManager.gridPositionManager)
        waitUntil { AppLauncherDependencies.updateManager.initialCleanupDone.isCompleted }
        // The prefs file app_launcher_prefs must hold version_code 1 after start-up; 0 would be
        // the default for a missing key.
        assertEquals(1, app.getSharedPreferences("app_launcher_prefs", 0).getInt("version_code", 0))

        val crashlytics = FirebaseCrashlytics.getInstance()
        // Collection starts disabled; each commit of error_reports is followed by idleMain so work
        // posted to the main looper has run before the check.
        assertFalse(crashlytics.isCrashlyticsCollectionEnabled())
        SharedPreferencesHandler.sharedPrefs.edit().putString("error_reports", "GRANTED").commit()
        idleMain()
        assertTrue(crashlytics.isCrashlyticsCollectionEnabled())
        SharedPreferencesHandler.sharedPrefs.edit().putString("error_reports", "DENIED").commit()
        idleMain()
        assertFalse(crashlytics.isCrashlyticsCollectionEnabled())
    }

    @Test
    fun storedCustomOrderIsAppliedAndDragAndDropIsSaved() {
        val (a, b, c) = listOf("a" to "Alpha", "b" to "Beta", "c" to "Gamma").map { (id, label) ->
            installLauncherApp("org.example.$id", label); "org.example.$id"
        }
        val holder = AppLauncherDependencies.itemHolder
        waitUntil { listOf(a, b, c).all(holder::contains) }
        SharedPreferencesHandler.saveSortingMethod(SortingMethod.CUSTOM)
        SharedPreferencesHandler.saveSortedAppIds(listOf(c, "org.example.gone", a))

        val manager = AppLauncherDependencies.gridPositionManager
        // Only ids with the test's package prefix are compared, so other items in the list do not
        // disturb the checks.
        fun shown() = manager.items.value.map { it.id }.filter { it.startsWith("org.example") }
        manager.update()
        // The vanished app drops out, the new one is appended.
        waitUntil { shown() == listOf(c, a, b) }

        val ids = manager.items.value.map { it.id }
        // Moving b onto c's position turns c, a, b into b, c, a, and the same order must already
        // be in the saved sorted ids.
        manager.moveItem(ids.indexOf(b), ids.indexOf(c))
        assertEquals(listOf(b, c, a), shown())
        assertEquals(listOf(b, c, a), SharedPreferencesHandler.readSortedAppIds().filter { it.startsWith("org.example") })
        // Alphabetical sorting gives a, b, c, and switching back to custom restores b, c, a, so
        // sorting alphabetically leaves the stored custom order in place.
        manager.sortAlphabetically()
        assertEquals(listOf(a, b, c), shown())
        manager.sortCustom()
        assertEquals(listOf(b, c, a), shown())
    }

    @Test
    fun installedAndRemovedAppsReachItemListAndStoredWidget() {
        val (a, b) = listOf("org.example.a", "org.example.b").onEach { installLauncherApp(it, it) }
        val holder = AppLauncherDependencies.itemHolder
        waitUntil { holder.contains(a) && holder.contains(b) }
        placeWidget(7)
        onIo { dao.insert(widget(7, listOf(a, b))) }

        // After b is uninstalled its slot in the stored widget must become the empty placeholder
        // rather than be removed, keeping the widget at two slots.
        uninstallApp(b)
        waitUntil { !holder.contains(b) && rows().single().itemIdList == listOf(a, "item_empty_placeholder") }
    }

    @Test
    fun startUpCleanupDeletesRowsOfWidgetsNoLongerPlaced() {
        placeWidget(11)
        onIo { dao.insert(widget(11)); dao.insert(widget(12)) }
        // cleanupDatabaseBlock() returns a suspend block that is then invoked; only id 11 is
        // bound, so the row for 12 must be deleted.
        onIo { cleanupDatabaseBlock()() }
        assertEquals(listOf(11), rows().map { it.appWidgetId })
    }
}
