/*
 * Drives MainActivity's widget setup screens with four launcher apps installed before each test. A
 * screen is reached either through a configure intent for a new widget or through a drawer item
 * for a widget whose row is stored first. Tests act through the fragments in the top and bottom
 * containers, their view models, and Compose semantics nodes that clickText and releaseSlider
 * invoke directly. Results are read from the widget's database row, from SharedPreferencesHandler
 * and from the dynamic item handler. Every started activity is recorded and torn down after the
 * test so posted work runs.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig

import android.app.Activity
import android.app.usage.UsageStatsManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.R
import com.garbeto.applauncherwidget.app
import com.garbeto.applauncherwidget.appitems.FixedAppItem
import com.garbeto.applauncherwidget.database.DatabaseHolder
import com.garbeto.applauncherwidget.database.WidgetEntity
import com.garbeto.applauncherwidget.idleMain
import com.garbeto.applauncherwidget.installLauncherApp
import com.garbeto.applauncherwidget.main.MainActivity
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.applauncherwidget.sorting.SortingMethod
import com.garbeto.applauncherwidget.waitUntil
import com.garbeto.applauncherwidget.widget.AppLauncherWidgetProvider
import com.garbeto.applauncherwidget.widget.widgetconfig.apps.WidgetConfigAppsDefineFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.apps.WidgetConfigAppsUpdateFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.colorswitch.ColorSwitchFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.ignore.WidgetConfigAppsIgnoreFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.layout.WidgetLayoutFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.order.WidgetConfigOrderDefineFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.order.WidgetConfigOrderUpdateFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.size.WidgetConfigSizeDefineViewModel
import com.garbeto.applauncherwidget.widget.widgetconfig.size.WidgetConfigSizeUpdateViewModel
import com.garbeto.common.CommonDependencies
import com.garbeto.common.dialogs.ProVersionDialogFragment
import com.garbeto.common.widget.widgetconfig.colorswitch.CommonColorSwitchFragment
import com.garbeto.common.widget.widgetconfig.layout.Size
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The screens that set a widget up, driven from the app's start. */
@RunWith(RobolectricTestRunner::class)
class WidgetConfigTest {

    /**
     * Each app's label is the part after the last dot, for example "mail", which is the text the
     * tests then tap to pick a widget.
     */
    private val apps = listOf(CAMERA, MAIL, NOTES, MAPS)

    /**
     * Filled by start, so the teardown reaches every activity a test opened.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun installApps() = apps.forEach { installLauncherApp(it, it.substringAfterLast('.')) }

    /** Compose's UI dispatcher lives as long as the JVM: work a test leaves posted must run, or later tests stall. */
    @After
    fun closeActivities() {
        // Each activity goes through pause, stop and destroy in lifecycle order. Idling afterwards
        // runs whatever those steps posted.
        started.forEach { it.pause().stop().destroy() }
        idleMain()
    }

    /**
     * A null intent starts the activity as the launcher would. The controller is recorded before
     * setup, so it is torn down even if setup throws.
     */
    private fun start(intent: Intent? = null) =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { started += it }.setup().get()

    /**
     * The configure intent must define a new widget and finish with RESULT_OK and its id. The test
     * covers a save straight from the sort screen and a custom order set on the following screen.
     */
    @Test
    fun configureIntentDefinesNewWidget() {
        // Saving with recently-used sorting stores the two apps in the order they were picked,
        // followed by the recently-used slot.
        val sorted = configure(41, R.string.sorting_method_recently_used)
        shadowOf(sorted).clickMenuItem(R.id.action_save)
        assertConfigured(sorted, 41, listOf(NOTES, MAIL, FixedAppItem.RECENTLY_USED_ID), SortingMethod.RECENTLY_USED)

        val custom = configure(42, R.string.sorting_method_custom)
        shadowOf(custom).clickMenuItem(R.id.action_continue)
        // Choosing custom does not save: continue leads to the order screen first.
        waitUntil { bottom(custom) is WidgetConfigOrderDefineFragment }
        // Moving index 0 to 2 turns Notes, Mail, recently-used into Mail, recently-used, Notes.
        CommonDependencies.defineConfigCache.moveItem(0, 2)
        shadowOf(custom).clickMenuItem(R.id.action_save)
        assertConfigured(custom, 42, listOf(MAIL, FixedAppItem.RECENTLY_USED_ID, NOTES), SortingMethod.CUSTOM)
    }

    /** Places widget [id]: 1x3, two fixed apps and a recently-used slot, then picks [sortText] on the sort screen. */
    private fun configure(id: Int, sortText: Int): MainActivity {
        // The widget id travels in the configure intent the way a launcher sends it.
        val activity = start(Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        // Items can only be picked once the app list holds every installed app.
        waitUntil { apps.all(AppLauncherDependencies.itemHolder::contains) }
        // One row by three columns gives three slots.
        vm<WidgetConfigSizeDefineViewModel>(top(activity)).onSizeSelected(1, 3)
        val appsModel = (bottom(activity) as WidgetConfigAppsDefineFragment).model
        appsModel.onItemClicked(activity, item(NOTES))
        appsModel.onItemClicked(activity, item(MAIL))
        // Value 1 adds one recently-used slot after the two picked apps.
        appsModel.onRecentlyValueSelected(1)
        shadowOf(activity).clickMenuItem(R.id.action_continue)
        // clickText waits until the sort screen shows the option's text.
        clickText(activity, activity.getString(sortText))
        return activity
    }

    private fun assertConfigured(activity: MainActivity, id: Int, items: List<String>, sort: SortingMethod) {
        // Saving finishes the activity, possibly after asynchronous work, so the test polls for
        // it.
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // A missing extra would read as 0 and fail against the widget id.
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        val row = row(id)!!
        // The row stores the sorting method as its int value.
        assertEquals(listOf(1, 3, sort.value), listOf(row.rowCount, row.columnCount, row.sortMethod))
        assertEquals(items, row.itemIdList)
    }

    /**
     * Changing a stored widget's rows and apps must rewrite its row at once, with the slot list
     * growing and shrinking with the row count.
     */
    @Test
    fun changingStoredWidgetsRowsAndAppsUpdatesItsRow() {
        storedWidget(7, listOf(MAIL))
        val activity = startOn(R.id.nav_widget_apps)
        // The stored widget is picked from the list by its app's label.
        clickText(activity, "mail")
        waitUntil { bottom(activity) is WidgetConfigAppsUpdateFragment }

        // Two rows of one column are expected to give two slots.
        vm<WidgetConfigSizeUpdateViewModel>(top(activity)).onRowsSelected(2)
        waitUntil { row(7)?.rowCount == 2 }
        val appsModel = (bottom(activity) as WidgetConfigAppsUpdateFragment).model
        // Clicking Mail, which is already in the widget, takes it out and leaves both slots empty.
        appsModel.onItemClicked(activity, item(MAIL))
        waitUntil { row(7)?.itemIdList == listOf(EMPTY, EMPTY) }
        // Maps goes into the first empty slot.
        appsModel.onItemClicked(activity, item(MAPS))
        waitUntil { row(7)?.itemIdList == listOf(MAPS, EMPTY) }

        // Back to one row: the widget's slot list shrinks with its apps.
        vm<WidgetConfigSizeUpdateViewModel>(top(activity)).onRowsSelected(1)
        // Going back to one row cuts the list to its first slot.
        waitUntil { row(7)?.itemIdList == listOf(MAPS) }
        // The dynamic item list kept for widget 7 must shrink to one item as well.
        waitUntil { AppLauncherDependencies.dynamicAppItemHandler.dynamicItemListMap[7]?.size == 1 }
    }

    /**
     * Choosing custom sorting for a stored widget must be stored at once, and a move on the order
     * screen must rewrite the item list.
     */
    @Test
    fun changingSortMethodAndCustomOrderUpdatesTheRow() {
        storedWidget(8, listOf(CAMERA, MAIL, NOTES))
        val activity = startOn(R.id.nav_widget_order)
        // The stored widget is picked by its first item's label; clickText waits until it is
        // shown.
        clickText(activity, "mail")
        clickText(activity, activity.getString(R.string.sorting_method_custom))
        waitUntil { row(8)?.sortMethod == SortingMethod.CUSTOM.value }

        // Continue leads from the sort choice to the order screen.
        shadowOf(activity).clickMenuItem(R.id.action_continue)
        waitUntil { bottom(activity) is WidgetConfigOrderUpdateFragment }
        (bottom(activity) as WidgetConfigOrderUpdateFragment).model.moveItem(0, 2)
        // Moving index 0 to 2 turns Camera, Mail, Notes into Mail, Notes, Camera.
        waitUntil { row(8)?.itemIdList == listOf(MAIL, NOTES, CAMERA) }
        // The move must leave the sorting method custom.
        assertEquals(SortingMethod.CUSTOM.value, row(8)!!.sortMethod)
    }

    /**
     * Widget color sliders must write to the widget's row, except background transparency, which
     * without pro opens the pro dialog. The in-app entry must store its accent color in
     * preferences and leave the widget row as it was.
     */
    @Test
    fun colourChangesGoToTheWidgetsRowAndToTheInAppPreferences() {
        storedWidget(9, listOf(MAIL))
        val activity = startOn(R.id.nav_colors)
        clickText(activity, "mail")
        waitUntil { bottom(activity) is ColorSwitchFragment }
        val widgetColors = (bottom(activity) as ColorSwitchFragment).model
        // The model holds the stored value of 100 once it has loaded the row, so the sliders start
        // from the row.
        waitUntil { widgetColors.inactiveBlackWhite.value == 100 }
        // Sliders: inactive gray level, background gray level, background transparency (pro only).
        releaseSlider(activity, 2, 55f)
        // Moving the transparency slider without pro is expected to open the pro dialog.
        waitUntil { activity.supportFragmentManager.fragments.any { it is ProVersionDialogFragment } }
        // The slider shows 127 rather than the requested 55.
        assertEquals(127f, sliders(activity)[2].config[SemanticsProperties.ProgressBarRangeInfo].current)
        // The gray level slider is not restricted, so its change reaches the row.
        releaseSlider(activity, 0, 30f)
        waitUntil { row(9)?.inactiveBlackWhite == 30 }
        // Background alpha keeps the stored 128.
        assertEquals(128, row(9)!!.backgroundAlpha)

        // Turning pro on alone is not enough: the resume is what the test relies on for the screen
        // to pick it up.
        CommonDependencies.prefsHandler.saveProVersionEnabled(true)
        started.last().pause().resume()
        releaseSlider(activity, 2, 55f)
        // With pro on, the same move is stored; the test expects alpha 200 for level 55, with the
        // gray level unchanged.
        waitUntil { row(9)?.let { it.inactiveBlackWhite == 30 && it.backgroundAlpha == 200 } == true }

        // Back returns to the widget list, where the in-app entry is shown.
        activity.onBackPressedDispatcher.onBackPressed()
        clickText(activity, activity.getString(R.string.config_in_app_entry))
        // The in-app entry is expected to give the color screen the single widget id 0.
        waitUntil { (bottom(activity) as? ColorSwitchFragment)?.widgetIds == listOf(0) }
        val accent = CommonColorSwitchFragment.ACCENT_COLORS[3]
        (bottom(activity) as ColorSwitchFragment).model.onAccentColorSelected(accent)
        // The accent color goes to the in-app preferences.
        assertEquals(accent, SharedPreferencesHandler.readAccentColorInApp())
        // Widget 9's row keeps its gray level.
        assertEquals(30, row(9)!!.inactiveBlackWhite)
    }

    /**
     * Text visibility and icon size must be stored in the widget's row. Picking the largest text
     * size without pro must open the pro dialog and leave the stored text size unchanged.
     */
    @Test
    fun layoutChangesAreStoredAndRestrictedTextSizeOpensProDialog() {
        storedWidget(10, listOf(MAIL))
        val activity = startOn(R.id.nav_layout)
        clickText(activity, "mail")
        waitUntil { bottom(activity) is WidgetLayoutFragment }
        val layout = (bottom(activity) as WidgetLayoutFragment).model
        // The icon size becomes non-null once the model has loaded the row, so changes made before
        // that are not tested.
        waitUntil { layout.iconSize.value != null }
        layout.onTextVisibleChanged(false)
        layout.onIconSizeSelected(Size.BIG)
        // Both changes must land in the row before the test goes on.
        waitUntil { row(10)?.let { !it.textVisible && it.iconSize == Size.BIG.value } == true }

        // The text size option is tapped by its shown label.
        clickText(activity, activity.getString(R.string.config_size_max))
        waitUntil { activity.supportFragmentManager.fragments.any { it is ProVersionDialogFragment } }
        // The row keeps the small text size it was stored with.
        assertEquals(Size.SMALL.value, row(10)!!.textSize)
    }

    /**
     * Ignoring an app must store its id and move the widget's recently-used slot to the next app.
     * After that the slot must follow that app alone and not take a new display name given to the
     * ignored one.
     */
    @Test
    fun ignoredAppIsStoredAndLeftOutOfDynamicSlots() {
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        val now = System.currentTimeMillis()
        // Mail was last visible a second ago and Notes a minute ago, so the slot first shows Mail.
        listOf(MAIL to now - 1_000, NOTES to now - 60_000).forEach { (pkg, lastVisible) ->
            usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now).setLastTimeVisible(lastVisible).build())
        }
        storedWidget(11, listOf(FixedAppItem.RECENTLY_USED_ID))
        // Reads the id of the app the first dynamic item of widget 11 refers to; it gives null
        // while no list exists for that widget.
        val slot = { AppLauncherDependencies.dynamicAppItemHandler.dynamicItemListMap[11]?.first()?.referenceItem?.value?.id }
        waitUntil { slot() == MAIL }

        val activity = startOn(R.id.nav_ignore)
        (bottom(activity) as WidgetConfigAppsIgnoreFragment).model.checkItem(item(MAIL))
        // Checking the item stores the ignored set right away.
        assertEquals(setOf(MAIL), SharedPreferencesHandler.readIgnoredAppIds())
        // With Mail ignored, Notes is the newest app left.
        waitUntil { slot() == NOTES }

        // The slot follows Notes alone now: a new name for Mail does not reach it.
        idleMain()
        // Renaming Mail after the move checks that the slot no longer tracks it.
        item(MAIL).setDisplayName("Mail renamed")
        idleMain()
        // The slot still shows Notes's label, "notes".
        assertEquals("notes", AppLauncherDependencies.dynamicAppItemHandler.dynamicItemListMap[11]!!.first().displayName.value)
    }

    /**
     * A placed widget and its row, written after the start's clean-up (which deletes rows of widgets not placed)
     * and once the app list holds the installed apps (else the update loop takes them for removed ones).
     */
    private fun storedWidget(id: Int, items: List<String>) {
        // The start's clean-up deletes rows of widgets that are not placed, and the update loop
        // drops ids the app list lacks. Both conditions must hold before the row is written.
        waitUntil { AppLauncherDependencies.updateManager.initialCleanupDone.isCompleted &&
            apps.all(AppLauncherDependencies.itemHolder::contains) }
        // Binding the id makes the widget count as placed for that clean-up.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, ComponentName(app, AppLauncherWidgetProvider::class.java))
        val entity = WidgetEntity(appWidgetId = id, rowCount = 1, columnCount = items.size, inactiveBlackWhite = 100,
            itemIdList = items, backgroundAlpha = 128, backgroundBlackWhite = 0, textVisible = true,
            textSize = Size.SMALL.value, iconSize = Size.SMALL.value, sortMethod = SortingMethod.ALPHABETICALLY.value)
        // The insert runs on the IO dispatcher and the test thread blocks until it is done.
        runBlocking(Dispatchers.IO) { DatabaseHolder.database.widgetDao().insert(entity) }
    }

    /** Opens the app as a user would and picks the drawer item [navItemId]. */
    private fun startOn(navItemId: Int): MainActivity {
        // The drawer entries can only list widgets once the app list holds every installed app.
        val activity = start()
        waitUntil { apps.all(AppLauncherDependencies.itemHolder::contains) }
        activity.findViewById<View>(navItemId).performClick()
        idleMain()
        return activity
    }

    /**
     * Reads the first value of the row's flow and blocks the test thread; the result is null when
     * no row exists.
     */
    private fun row(id: Int): WidgetEntity? = runBlocking { DatabaseHolder.database.widgetDao().get(id).first() }

    /**
     * Items come from the shared holder, so the tests act on the same instances the screens use.
     */
    private fun item(id: String) = AppLauncherDependencies.itemHolder.getItemFromId(id)

    /**
     * The !! fails the test at once when the container holds no fragment.
     */
    private fun top(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.fragment_container_top)!!

    private fun bottom(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container_bottom)!!

    /**
     * ViewModelProvider(fragment) returns the instance of this class already in the fragment's
     * store, or creates one there.
     */
    private inline fun <reified T : ViewModel> vm(fragment: Fragment) = ViewModelProvider(fragment)[T::class.java]

    /** The Compose nodes the activity shows, in tree order. */
    private fun shownNodes(activity: Activity): List<SemanticsNode> = buildList {
        // Adds each node before its children, which gives pre-order tree order.
        fun find(node: SemanticsNode) {
            add(node)
            node.children.forEach(::find)
        }
        fun visit(view: View) {
            // Only Compose hosts have semantics nodes; plain views are walked only for their
            // children.
            if (view is ViewRootForTest) {
                // Compose remeasures (and so fills lazy lists) in the draw pass, which Robolectric skips.
                view.view.requestLayout()
                find(view.semanticsOwner.unmergedRootSemanticsNode)
            }
            // Hidden views are walked as well, unlike in shownTexts.
            if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
        }
        // The walk starts at the window's decor view, which covers the whole activity.
        visit(activity.window.decorView)
    }

    /** Taps the first Compose node showing [text] (through its clickable ancestor) once it is shown. */
    private fun clickText(activity: Activity, text: String) {
        // The match found inside the polling lambda is kept for after the wait.
        var target: SemanticsNode? = null
        waitUntil {
            // The first node in tree order whose Text list holds an exact match is taken.
            target = shownNodes(activity).firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
            target != null
        }
        var node = target
        // Climbs from the matched node through its parents until one has an OnClick action; the
        // node itself is checked first.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        // The !! fails the test when no ancestor is clickable. The action runs without idling the
        // looper.
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Sliders are the nodes with a SetProgress action, in tree order, so index 0 is the first
     * slider on screen.
     */
    private fun sliders(activity: Activity) = shownNodes(activity).filter { SemanticsActions.SetProgress in it.config }

    /** Moves the [index]th slider to [level] and lifts the finger, as the slider's own setProgress action does. */
    private fun releaseSlider(activity: Activity, index: Int, level: Float) {
        // Waits until the wanted slider has been composed, since lazy content appears only after
        // layout.
        waitUntil { sliders(activity).size > index }
        // SetProgress takes the level as a float value within the slider's range.
        sliders(activity)[index].config[SemanticsActions.SetProgress].action!!.invoke(level)
        idleMain()
    }

    /**
     * Package ids of the four apps installed before each test, plus the id of an empty slot.
     */
    private companion object {
        const val CAMERA = "org.example.camera"
        const val MAIL = "org.example.mail"
        const val NOTES = "org.example.notes"
        const val MAPS = "org.example.maps"
        /**
         * The id the widget's row uses for an empty slot.
         */
        const val EMPTY = "item_empty_placeholder"
    }
}
