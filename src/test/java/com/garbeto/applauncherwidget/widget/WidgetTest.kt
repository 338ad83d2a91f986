/*
 * Checks the home-screen widget end to end under Robolectric. placeWidget binds an id and sends
 * the update broadcast, insertRow writes the widget's row to the Room database, and the test then
 * polls the view that the AppWidgetManager shadow holds for that id until the expected labels
 * appear. WorkManager is set up before each test and cleared after it. Database reads and writes
 * run on their own threads, which are joined, so the test thread waits for them.
 */
package com.garbeto.applauncherwidget.widget

import android.app.usage.UsageStatsManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.R
import com.garbeto.applauncherwidget.app
import com.garbeto.applauncherwidget.database.DatabaseHolder
import com.garbeto.applauncherwidget.database.WidgetEntity
import com.garbeto.applauncherwidget.installLauncherApp
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.applauncherwidget.waitUntil
import com.garbeto.common.widget.widgetconfig.colorswitch.getDisplayColor
import com.garbeto.common.widget.widgetconfig.layout.Size
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import java.time.Duration
import java.util.concurrent.Executors

/** The home-screen widget: drawn from its row (5), its click action (6), its row deleted with it (16). */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {

    /**
     * The shadow records bound ids and their options, and serves the view last given to each
     * widget.
     */
    private val widgetManager get() = shadowOf(AppWidgetManager.getInstance(app))

    /**
     * Installs apps whose icons have a size, as real launcher icons do, and waits until the app list holds them
     * (a row naming apps the list lacks yet is cleaned of them by the update loop).
     */
    private fun install(vararg labels: String) {
        // After the helper installs each app, its icon is replaced by a 48 by 48 bitmap.
        labels.forEach {
            installLauncherApp("org.example.${it.lowercase()}", it)
            shadowOf(app.packageManager).setApplicationIcon("org.example.${it.lowercase()}",
                BitmapDrawable(app.resources, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)))
        }
        // The wait holds only when every label's derived package id is in the app list.
        waitUntil { labels.all { AppLauncherDependencies.itemHolder.contains("org.example.${it.lowercase()}") } }
    }

    /**
     * As a launcher does: binds an id to the provider, gives its size, sends the update broadcast.
     * Each test uses its own id, as Glance keeps its sessions per id across tests.
     */
    private fun placeWidget(id: Int): Int {
        // The provider must be known to the shadow as installed before an id can be bound to it.
        val provider = ComponentName(app, AppLauncherWidgetProvider::class.java)
        widgetManager.addInstalledProvider(AppWidgetProviderInfo().apply { this.provider = provider })
        widgetManager.bindAppWidgetId(id, provider)
        // The single size of 300 by 200 is what the first test later expects stored as the
        // portrait width and height.
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, Bundle().apply {
            putParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, arrayListOf(SizeF(300f, 200f)))
        })
        // The update broadcast names the provider class explicitly and carries only this widget's
        // id.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, AppLauncherWidgetProvider::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        return id
    }

    /**
     * The insert runs on a new thread that is joined at once, so the DAO call stays off the main
     * thread and is finished when this returns. The inactive level 40 and the big text size are
     * checked later against the drawn text.
     */
    private fun insertRow(id: Int, items: List<String>, rows: Int = 1, columns: Int = items.size) = Thread {
        DatabaseHolder.database.widgetDao().insert(WidgetEntity(appWidgetId = id, rowCount = rows, columnCount = columns,
            inactiveBlackWhite = 40, itemIdList = items, backgroundAlpha = 200, backgroundBlackWhite = 230, textVisible = true,
            textSize = Size.BIG.value, iconSize = Size.SMALL.value, sortMethod = 1))
    }.run { start(); join() }

    /**
     * Reads the first value of the row's flow on a worker thread. The result is null when no row
     * has this id, which the deletion test waits for.
     */
    private fun storedRow(id: Int): WidgetEntity? {
        var row: WidgetEntity? = null
        Thread { row = runBlocking { DatabaseHolder.database.widgetDao().get(id).first() } }.run { start(); join() }
        return row
    }

    /**
     * Flattens a view tree into its TextViews in tree order; the expected lists rely on this
     * matching the widget's slot order.
     */
    private fun textViews(view: View?): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Glance draws through WorkManager, which androidx.startup would set up on a device. */
    @Before
    fun startWorkManager() = WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().build(),
        WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())))

    /**
     * Clearing the delegate lets the next test's setup install a fresh WorkManager.
     */
    @After
    fun releaseWorkManager() = WorkManagerImpl.setDelegate(null)

    /**
     * A placed 2 by 3 widget must show its fixed apps, fill its recently-used slot with the newest
     * app that is neither fixed nor ignored, keep a blank for the placeholder, and store the size
     * it was drawn at.
     */
    @Test
    fun placedWidgetShowsItsAppsAndTheMostRecentlyUsedFreeApp() {
        install("Mail", "Camera", "Notes", "Music", "Maps", "Chess")
        // Index i gives a last-visible time of i + 1 minutes ago, so Music is newest (1 minute),
        // then Maps, Notes, Chess, Mail and Camera (6 minutes).
        val now = System.currentTimeMillis()
        // Most recent first: Music is a fixed slot, Maps is ignored, so the recently-used slot shows Notes.
        listOf("music", "maps", "notes", "chess", "mail", "camera").forEachIndexed { i, name ->
            shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName("org.example.$name").setFirstTimeStamp(now - 86_400_000)
                    .setLastTimeStamp(now).setLastTimeVisible(now - (i + 1) * 60_000L).build())
        }
        // Set before the widget is placed, so the recently-used slot skips Maps from the first
        // draw on.
        SharedPreferencesHandler.saveIgnoredAppIds(setOf("org.example.maps"))

        val id = placeWidget(7)
        // Six ids fill two rows of three. The recently-used slot sits third and the placeholder
        // last.
        insertRow(id, listOf("org.example.mail", "org.example.camera", "app_item_recently_used",
            "org.example.music", "org.example.chess", "item_empty_placeholder"), rows = 2, columns = 3)

        // The placeholder slot is expected to show an empty text.
        val expected = listOf("Mail", "Camera", "Notes", "Music", "Chess", "")
        // Each round also moves the main looper clock ahead by 200 ms, so delayed work Glance
        // posts gets to run.
        waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            textViews(widgetManager.getViewFor(id)).map { it.text.toString() } == expected
        }
        val mail = textViews(widgetManager.getViewFor(id)).first()
        // The first text is Mail, and its color must be the display color for the row's inactive
        // level 40.
        assertEquals(getDisplayColor(40), mail.currentTextColor)
        // The text size must match the big-size dimension within half a pixel.
        assertEquals(app.resources.getDimension(R.dimen.widget_text_size_big), mail.textSize, 0.5f)
        // The size it is drawn with is stored for the current (portrait) orientation.
        waitUntil { storedRow(id)?.run { appWidgetWidthPortrait == 300f && appWidgetHeightPortrait == 200f } == true }
    }

    /**
     * The click action must start the app for a real app id and show a toast for the recently-used
     * slot id.
     */
    @Test
    fun clickActionLaunchesTheAppAndPlaceholderShowsItsToast() {
        install("Mail")
        val glanceId = object : GlanceId {}
        // The action is called directly with the item id under the key param_item_id, without
        // drawing a widget.
        fun click(itemId: String) = runBlocking {
            AppItemClickAction().onAction(app, glanceId, actionParametersOf(ActionParameters.Key<String>("param_item_id") to itemId))
        }

        click("org.example.mail")
        // The started intent's component must belong to the clicked package.
        assertEquals("org.example.mail", shadowOf(app).nextStartedActivity?.component?.packageName)

        click("app_item_recently_used")
        // The recently-used id is expected to start nothing and show the recently-used toast.
        assertEquals(app.getString(R.string.widget_config_recently_toast), ShadowToast.getTextOfLatestToast())
    }

    /**
     * The deleted broadcast for a placed widget must remove its database row.
     */
    @Test
    fun deletingTheWidgetDeletesItsRow() {
        val id = placeWidget(8)
        insertRow(id, listOf("item_empty_placeholder"))

        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, AppLauncherWidgetProvider::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        // The row is deleted asynchronously, so the test polls until the read gives null.
        waitUntil { storedRow(id) == null }
    }
}
