/*
 * Drives MainActivity under Robolectric from a fresh start and checks its screens by what they
 * show rather than by internal state. Launcher apps come from the shared test helpers, and usage
 * statistics and app-op modes are seeded through Robolectric shadows before the activity starts.
 * Each test then polls with waitUntil until the shown texts settle. Home's order is read from
 * shownTexts filtered to the three installed labels. Compose screens are tapped through their
 * semantics tree by clickText, View-based dialogs are found through the fragment manager and
 * clicked directly, and stored choices are read back through SharedPreferencesHandler.
 */
package com.garbeto.applauncherwidget

import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.garbeto.applauncherwidget.home.HomeFragment
import com.garbeto.applauncherwidget.main.MainActivity
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.applauncherwidget.sorting.SortDialogFragment
import com.garbeto.applauncherwidget.sorting.SortingMethod
import com.garbeto.applauncherwidget.usagedata.UsageDataDialogFragment
import com.garbeto.billingstub.BillingClientStandIn
import com.garbeto.common.dialogs.ProVersionDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

/** The activity's own screens, driven from the app's start: Home's sorting and launching, the dialogs, Info, Pro version. */
@RunWith(RobolectricTestRunner::class)
class MainUiTest {

    /**
     * The three labels in alphabetical order, which is the order Home is expected to show at first
     * and again after the alphabetical and custom choices.
     */
    private val names = listOf("Camera", "Mail", "Notes")

    /**
     * Takes the activity through create, start, resume and visible, then runs the main looper once
     * so work posted during setup is done before a test reads the screen.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().also { idleMain() }

    /**
     * Package ids come from the lowercased label, so "Camera" becomes org.example.camera; the
     * tests below build the same ids the same way.
     */
    private fun installApps() = names.forEach { installLauncherApp("org.example.${it.lowercase()}", it) }

    /** Robolectric allows every app op unless told otherwise; on a device usage access starts missing. */
    private fun usageAccess(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)

    /**
     * Keeps only the installed labels, in the order they appear on screen, so any other text shown
     * does not disturb the comparison.
     */
    private fun homeOrder(activity: Activity) = shownTexts(activity).filter { it in names }

    /**
     * Each choice in the sort dialog must reorder Home, be stored in preferences and close the
     * dialog. The custom order must then follow a drag made through the Home model and survive
     * recreating the activity.
     */
    @Test
    fun sortMenuReordersHomeStoresTheChoiceAndKeepsADraggedCustomOrder() {
        installApps()
        // All three stats share one window ending a second before now, so only the last-visible
        // offset and the foreground time separate them. For example, Notes was last visible at now
        // - 9997, Camera at now - 9998 and Mail at now - 9999.
        val now = System.currentTimeMillis()
        // recently used: Notes, Camera, Mail; longest usage: Mail, Notes, Camera
        listOf(Triple("camera", 2L, 10L), Triple("mail", 1L, 30L), Triple("notes", 3L, 20L)).forEach { (pkg, seen, time) ->
            shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName("org.example.$pkg").setFirstTimeStamp(now - 10_000)
                    .setLastTimeStamp(now - 1_000).setLastTimeVisible(now - 10_000 + seen).setTotalTimeInForeground(time).build())
        }
        // The controller is kept because the test recreates the activity at the end.
        val controller = start()
        val activity = controller.get()
        // Home fills its list asynchronously, so the test waits for the default alphabetical order
        // before it opens the menu.
        waitUntil { homeOrder(activity) == names }

        // Opens the sort dialog from the toolbar menu, taps one option, then checks the shown
        // order, the stored method and that the dialog has closed.
        fun choose(buttonId: Int, method: SortingMethod, order: List<String>) {
            shadowOf(activity).clickMenuItem(R.id.action_sort)
            idleMain()
            // The dialog is found by its fragment tag. The cast throws if the menu item did not
            // show the dialog, which fails the test at this point.
            val dialog = (activity.supportFragmentManager.findFragmentByTag(SortDialogFragment.FRAGMENT_TAG) as SortDialogFragment).requireDialog()
            dialog.findViewById<View>(buttonId).performClick()
            // The test waits on the shown order rather than the stored value, so the reload that
            // follows the choice is covered.
            waitUntil { homeOrder(activity) == order }
            assertEquals(method, SharedPreferencesHandler.readSortingMethod())
            assertFalse(dialog.isShowing)
        }
        // Notes was last visible latest (3 ms after the window start), then Camera (2 ms), then
        // Mail (1 ms).
        choose(R.id.sort_recently_used, SortingMethod.RECENTLY_USED, listOf("Notes", "Camera", "Mail"))
        // Mail spent 30 ms in the foreground, Notes 20 ms and Camera 10 ms.
        choose(R.id.sort_longest_usage, SortingMethod.LONGEST_USAGE, listOf("Mail", "Notes", "Camera"))
        choose(R.id.sort_alphabetically, SortingMethod.ALPHABETICALLY, names)
        // Switching to custom before any drag keeps the alphabetical order that was already shown.
        choose(R.id.sort_custom, SortingMethod.CUSTOM, names)

        // The drag goes through the model of the fragment in the bottom container, which is the
        // same call the grid makes, without simulating a gesture.
        val model = (activity.supportFragmentManager.findFragmentById(R.id.fragment_container_bottom) as HomeFragment).model
        // Choosing custom sorting is expected to turn drag and drop on.
        assertTrue(model.dragAndDropEnabled.value)
        val ids = model.gridManager.items.value.map { it.id }
        // Indices are looked up because the grid's id list can hold ids other than the test apps,
        // as the filter below also allows. Moving Camera to Mail's place turns Camera, Mail, Notes
        // into Mail, Camera, Notes.
        model.moveItem(ids.indexOf("org.example.camera"), ids.indexOf("org.example.mail"))
        val dragged = listOf("Mail", "Camera", "Notes")
        waitUntil { homeOrder(activity) == dragged }

        // Recreating rebuilds the activity, so the dragged order has to come back from storage
        // rather than from the old model.
        controller.recreate()
        waitUntil { homeOrder(controller.get()) == dragged }
        // Only the test apps' ids are compared, and they must be in the dragged order.
        assertEquals(dragged.map { "org.example.${it.lowercase()}" },
            SharedPreferencesHandler.readSortedAppIds().filter { it.startsWith("org.example.") })
    }

    /**
     * Tapping a shown app must start its package. Tapping one whose package was deleted while Home
     * still lists it must start nothing and show the not-found error instead.
     */
    @Test
    fun tappingAnAppLaunchesItAndAGoneAppShowsAppNotFound() {
        installApps()
        val activity = start().get()
        waitUntil { homeOrder(activity) == names }

        // clickText runs the tile's Compose click action directly and then idles the looper.
        clickText(activity, "Mail")
        // nextStartedActivity takes the intent off Robolectric's record, so the null check below
        // sees only what the second tap started.
        assertEquals("org.example.mail", shadowOf(activity).nextStartedActivity.`package`)

        // Removed while Home still shows it.
        shadowOf(app.packageManager).deletePackage("org.example.notes")
        clickText(activity, "Notes")
        assertNull(shadowOf(activity).nextStartedActivity)
        // The latest dialog must be an AppCompat AlertDialog, or the cast fails the test.
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(error.isShowing)
        // The title is read from AppCompat's alertTitle view inside the dialog.
        assertEquals(activity.getString(R.string.dialog_error_app_not_found_title),
            error.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }

    /**
     * While neither grant is given, Info must list both requests and open the matching system
     * settings screen from each button. Once both are granted and the activity resumes, neither
     * request may be shown.
     */
    @Test
    fun infoAsksForUsageAccessAndBatteryExemptionAndOpensTheirSettings() {
        // Set before the start, so the first Info screen already sees usage access as missing.
        usageAccess(AppOpsManager.MODE_DEFAULT)
        val controller = start()
        val activity = controller.get()
        // The drawer entry is a plain view. The Info content is read as shown texts, so the test
        // waits for it.
        activity.findViewById<View>(R.id.nav_info).performClick()
        val titles = listOf(activity.getString(R.string.info_usage_data_title), activity.getString(R.string.info_battery_optimization_title))
        waitUntil { shownTexts(activity).containsAll(titles) }

        clickText(activity, activity.getString(R.string.info_usage_data_button))
        // Only the intent's action is checked, not its data or flags.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        clickText(activity, activity.getString(R.string.info_battery_optimization_button))
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // Both granted in the settings: back on Info, neither is asked for any more.
        usageAccess(AppOpsManager.MODE_ALLOWED)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        // The test relies on the resume to make Info check both grants again; the wait below
        // covers any asynchronous refresh.
        controller.pause().resume()
        waitUntil { shownTexts(activity).none { it in titles } }
    }

    /**
     * The usage data dialog must show at start while access is missing and close on its positive
     * button. After that it may show only when do-not-ask is off and the last showing is more than
     * 8 hours old.
     */
    @Test
    fun usageDataDialogShowsAtStartUntilDeclinedForGoodAndAtMostOncePer8Hours() {
        // Each call starts a fresh activity. Casting to the nullable type turns a missing fragment
        // into null.
        fun dialogAtStart() =
            start().get().supportFragmentManager.findFragmentByTag(UsageDataDialogFragment.FRAGMENT_TAG) as UsageDataDialogFragment?

        usageAccess(AppOpsManager.MODE_DEFAULT)
        val dialog = dialogAtStart()!!.requireDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Both boxes are ticked, decline and do not show again, before the dialog is confirmed.
        dialog.findViewById<CheckBox>(R.id.usage_data_access_decline_checkbox)!!.performClick()
        dialog.findViewById<CheckBox>(R.id.usage_data_access_do_not_show_checkbox)!!.performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleMain()
        assertFalse(dialog.isShowing)

        // Milliseconds per hour. Nine hours ago is past the 8-hour limit, and seven hours ago is
        // within it.
        val hour = 3_600_000L
        // Old enough, but do-not-ask is still stored from the dialog, so no dialog is expected.
        SharedPreferencesHandler.saveTimestampShownUsageData(System.currentTimeMillis() - 9 * hour)
        assertNull(dialogAtStart())
        // With do-not-ask cleared, a showing 7 hours ago is still too recent.
        SharedPreferencesHandler.saveUsageDataDoNotAskAgain(false)
        SharedPreferencesHandler.saveTimestampShownUsageData(System.currentTimeMillis() - 7 * hour)
        assertNull(dialogAtStart())
        // With do-not-ask cleared and 9 hours passed, the dialog is expected again.
        SharedPreferencesHandler.saveTimestampShownUsageData(System.currentTimeMillis() - 9 * hour)
        assertNotNull(dialogAtStart())
    }

    /**
     * Starting the app must clear a stored pro flag that billing does not back. The pro dialog
     * must lead to the Pro version screen, and buying there must report not purchased and leave
     * pro off.
     */
    @Test
    fun proVersionScreenListsTheFeaturesAndBuyingAnswersUnpaid() {
        // Stored as on, but the billing stand-in never owned it: the start turns it off.
        SharedPreferencesHandler.saveProVersionEnabled(true)
        // The check runs right after setup, so the flag has been reset during the start itself.
        val activity = start().get()
        assertFalse(SharedPreferencesHandler.readProVersionEnabled())

        // Shown the way the layout screen shows it for a restricted text size (WidgetConfigTest drives that screen).
        ProVersionDialogFragment.newInstance().show(activity.supportFragmentManager, "pro")
        idleMain()
        ((activity.supportFragmentManager.findFragmentByTag("pro") as ProVersionDialogFragment).requireDialog() as AlertDialog)
            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleMain()
        assertEquals(activity.getString(R.string.nav_item_pro_version), activity.supportActionBar?.title)
        // The screen must list both pro features and show the not-active status.
        waitUntil {
            shownTexts(activity).containsAll(listOf(R.string.pro_version_features_transparency,
                R.string.pro_version_features_text_size, R.string.pro_version_not_active).map(activity::getString))
        }
        // The purchase ends unpaid, so the screen shows not purchased, and neither
        // BillingClientStandIn nor the stored flag turns pro on.
        clickText(activity, activity.getString(R.string.pro_version_buy_button))
        waitUntil { shownTexts(activity).contains(activity.getString(R.string.pro_version_not_purchased)) }
        assertFalse(BillingClientStandIn.isProOwned())
        assertFalse(SharedPreferencesHandler.readProVersionEnabled())
    }

    /** Clicks the innermost clickable Compose node that shows [text]. */
    private fun clickText(activity: Activity, text: String) {
        // Collects the unmerged semantics root of every Compose host in the view tree; Compose
        // hosts implement ViewRootForTest, and any other view adds nothing.
        fun roots(view: View): List<SemanticsNode> = when (view) {
            is ViewRootForTest -> listOf(view.semanticsOwner.unmergedRootSemanticsNode)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        // A node counts as showing the text when its own Text list holds an exact match or any
        // descendant does. For example, a tile whose label is a child node still counts.
        fun SemanticsNode.shows(): Boolean =
            config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true || children.any { it.shows() }
        // Children are searched first, so the deepest clickable node showing the text wins over
        // clickable ancestors. A node is returned only if it has an OnClick action.
        fun SemanticsNode.find(): SemanticsNode? =
            children.firstNotNullOfOrNull { it.find() } ?: takeIf { SemanticsActions.OnClick in config && shows() }
        // firstNotNullOf throws when no root has a match, which fails the test. The OnClick action
        // is invoked directly, and the looper is idled after it.
        roots(activity.window.decorView).firstNotNullOf { it.find() }.config[SemanticsActions.OnClick].action!!()
        idleMain()
    }
}
