/*
 * Maps the app's navigation states to fragments for a screen with a top and a bottom container,
 * and maps them back again, on top of CommonMainActivity. getCurrentUiState reads the fragment in
 * the bottom container and turns it into a CommonUiState or an AppLauncherUiState. getFragmentTop
 * and getFragmentBottom go the other way, building the optional top fragment and the required
 * bottom fragment for a given state. The AppLauncher sort and ignore states join the shared flow
 * through the initial order overrides, the custom nav item mapping and the toolbar title override.
 * customHandleDialog shows or dismisses the usage data dialog based on stored preferences and the
 * current access status.
 */
package com.garbeto.applauncherwidget.main

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.garbeto.applauncherwidget.R
import com.garbeto.applauncherwidget.home.HomeFragment
import com.garbeto.applauncherwidget.proversion.ProVersionFragment
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.applauncherwidget.usagedata.UsageDataDialogFragment
import com.garbeto.applauncherwidget.usagedata.isUsageDataAccessGranted
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigAppOverviewFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigDemoFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.apps.WidgetConfigAppsDefineFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.apps.WidgetConfigAppsUpdateFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.colorswitch.ColorSwitchFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.ignore.WidgetConfigAppsIgnoreFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.layout.WidgetLayoutFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.order.WidgetConfigOrderDefineFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.order.WidgetConfigOrderUpdateFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.order.WidgetConfigSortDefineFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.order.WidgetConfigSortUpdateFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.size.WidgetConfigSizeDefineFragment
import com.garbeto.applauncherwidget.widget.widgetconfig.size.WidgetConfigSizeUpdateFragment
import com.garbeto.common.info.InfoFragment
import com.garbeto.common.main.CommonMainActivity
import com.garbeto.common.main.CommonUiState
import com.garbeto.common.main.UiState
import com.garbeto.common.widget.widgetconfig.colorswitch.ColorSwitchListFragment
import com.garbeto.common.widget.widgetconfig.colorswitch.withoutDefaultItem
import com.garbeto.common.widget.widgetconfig.items.WidgetConfigItemsEmptyFragment
import com.garbeto.common.widget.widgetconfig.items.WidgetConfigItemsListFragment
import com.garbeto.common.widget.widgetconfig.layout.WidgetLayoutEmptyFragment
import com.garbeto.common.widget.widgetconfig.layout.WidgetLayoutListFragment
import com.garbeto.common.widget.widgetconfig.order.WidgetConfigOrderEmptyFragment
import com.garbeto.common.widget.widgetconfig.order.WidgetConfigOrderListFragment

class MainActivity : CommonMainActivity() {

    /**
     * Activity-scoped view model obtained lazily through viewModels(). It overrides the base
     * class's model property, so the shared code works on this subtype.
     */
    override val model : MainActivityViewModel by viewModels()
    /**
     * Starting state for defining an order. Here it is the AppLauncher sort screen rather than
     * CommonUiState.WidgetConfigOrderDefine, which stays reachable through
     * showWidgetConfigCustomOrderDefine.
     */
    override val initialOrderDefineState : UiState
        get() = AppLauncherUiState.WidgetConfigSortDefine
    /**
     * Fixed string returned on every read, not taken from the package info.
     */
    override val versionName : String
        get() = "1.1.0"

    /* Fragment controller */
    override fun getCurrentUiState() : UiState {
        // Only the bottom container decides the state, and getFragmentTop derives the top
        // container from that state. An empty container gives null, which falls through to
        // Undefined.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container_bottom)
        // The three update states take their widget id from the current value of
        // widgetConfigCache's state flow, not from the fragment. ColorSwitch and WidgetLayout read
        // widgetIds from the fragment itself.
        return when (fragment) {
            is ColorSwitchFragment -> CommonUiState.ColorSwitch(fragment.widgetIds)
            is ColorSwitchListFragment -> CommonUiState.ColorSwitchList
            is HomeFragment -> CommonUiState.Home
            is InfoFragment -> CommonUiState.Info
            is ProVersionFragment -> CommonUiState.ProVersion
            is WidgetConfigOrderDefineFragment -> CommonUiState.WidgetConfigOrderDefine
            is WidgetConfigOrderEmptyFragment -> CommonUiState.WidgetConfigOrderEmpty
            is WidgetConfigOrderListFragment -> CommonUiState.WidgetConfigOrderList
            is WidgetConfigOrderUpdateFragment -> CommonUiState.WidgetConfigOrderUpdate(
                widgetConfigCache.widgetConfigStateFlow.value.widgetId)
            is WidgetConfigAppsDefineFragment -> CommonUiState.WidgetConfigItemsDefine
            is WidgetConfigItemsEmptyFragment -> CommonUiState.WidgetConfigItemsEmpty
            is WidgetConfigAppsUpdateFragment -> CommonUiState.WidgetConfigItemsUpdate(
                widgetConfigCache.widgetConfigStateFlow.value.widgetId)
            is WidgetConfigItemsListFragment -> CommonUiState.WidgetConfigItemsList
            is WidgetLayoutFragment -> CommonUiState.WidgetLayout(fragment.widgetIds)
            is WidgetLayoutListFragment -> CommonUiState.WidgetLayoutList
            is WidgetLayoutEmptyFragment -> CommonUiState.WidgetLayoutEmpty
            /* AppLauncher-specific fragments */
            is WidgetConfigSortDefineFragment -> AppLauncherUiState.WidgetConfigSortDefine
            is WidgetConfigSortUpdateFragment -> AppLauncherUiState.WidgetConfigSortUpdate(
                widgetConfigCache.widgetConfigStateFlow.value.widgetId)
            is WidgetConfigAppsIgnoreFragment -> AppLauncherUiState.WidgetConfigIgnore
            else -> CommonUiState.Undefined
        }
    }

    /**
     * Returns null when a state has no top panel. Example: a ColorSwitch whose widgetIds hold only
     * the default item filters down to an empty list, so the app overview fragment is used. With
     * any other id, the demo fragment gets the filtered list. WidgetLayout passes its ids to the
     * demo unfiltered.
     */
    override fun getFragmentTop(uiState : UiState) : Fragment? {
        // A UiState that is neither a CommonUiState nor an AppLauncherUiState reaches the final
        // else and throws.
        return when (uiState) {
            is CommonUiState -> {
                when (uiState) {
                    is CommonUiState.ColorSwitch ->
                        if (uiState.widgetIds.withoutDefaultItem().isEmpty()) {
                            WidgetConfigAppOverviewFragment.newInstance()
                        } else {
                            WidgetConfigDemoFragment.newInstance(uiState.widgetIds.withoutDefaultItem())
                        }
                    CommonUiState.ColorSwitchList -> null
                    is CommonUiState.Home -> null
                    CommonUiState.Info -> null
                    is CommonUiState.ProVersion -> null
                    CommonUiState.WidgetConfigOrderDefine -> null
                    is CommonUiState.WidgetConfigOrderEmpty -> null
                    is CommonUiState.WidgetConfigOrderList -> null
                    is CommonUiState.WidgetConfigOrderUpdate -> null
                    // Both items states, define and update, put a size fragment on top of the app
                    // picker below. The size fragments take no arguments.
                    CommonUiState.WidgetConfigItemsDefine -> WidgetConfigSizeDefineFragment.newInstance()
                    CommonUiState.WidgetConfigItemsEmpty -> null
                    is CommonUiState.WidgetConfigItemsUpdate -> WidgetConfigSizeUpdateFragment.newInstance()
                    CommonUiState.WidgetConfigItemsList -> null
                    is CommonUiState.WidgetLayout ->
                        WidgetConfigDemoFragment.newInstance(uiState.widgetIds)
                    CommonUiState.WidgetLayoutList -> null
                    CommonUiState.WidgetLayoutEmpty -> null
                    /* Undefined - Initial */
                    CommonUiState.Initial ->
                        throw IllegalStateException("Passing UiState.Initial to this function is forbidden.")
                    // Initial and Undefined are not screens, so both throw. getCurrentUiState can
                    // return Undefined, so its result has to be resolved to a real state before it
                    // comes here.
                    CommonUiState.Undefined ->
                        throw IllegalStateException("Passing UiState.Undefined to this function is forbidden.")
                }
            }
            /* AppLauncher-specific states have no top fragment. */
            is AppLauncherUiState -> {
                // This when has no else, so each AppLauncherUiState subtype needs its own branch
                // here and in getFragmentBottom.
                when (uiState) {
                    AppLauncherUiState.WidgetConfigSortDefine -> null
                    is AppLauncherUiState.WidgetConfigSortUpdate -> null
                    AppLauncherUiState.WidgetConfigIgnore -> null
                }
            }
            else -> throw IllegalStateException("Not supported: $uiState")
        }
    }

    /**
     * Every valid state gets a non-null bottom fragment. Each fragment type created here has a
     * matching branch in getCurrentUiState, so a state shown through this method can be read back
     * from the bottom container.
     */
    override fun getFragmentBottom(uiState : UiState) : Fragment {
        return when (uiState) {
            is CommonUiState -> {
                when (uiState) {
                    is CommonUiState.ColorSwitch -> ColorSwitchFragment.newInstance(uiState.widgetIds)
                    CommonUiState.ColorSwitchList -> ColorSwitchListFragment.newInstance()
                    CommonUiState.Home -> HomeFragment.newInstance()
                    CommonUiState.Info -> InfoFragment.newInstance()
                    CommonUiState.ProVersion -> ProVersionFragment.newInstance()
                    CommonUiState.WidgetConfigOrderDefine -> WidgetConfigOrderDefineFragment.newInstance()
                    CommonUiState.WidgetConfigOrderEmpty -> WidgetConfigOrderEmptyFragment.newInstance()
                    CommonUiState.WidgetConfigOrderList -> WidgetConfigOrderListFragment.newInstance()
                    is CommonUiState.WidgetConfigOrderUpdate ->
                        WidgetConfigOrderUpdateFragment.newInstance(uiState.widgetId)
                    // Define and update both open app picker fragments. The update fragment is
                    // created without the state's widgetId, and getCurrentUiState recovers that id
                    // from widgetConfigCache instead.
                    CommonUiState.WidgetConfigItemsDefine -> WidgetConfigAppsDefineFragment.newInstance()
                    CommonUiState.WidgetConfigItemsEmpty -> WidgetConfigItemsEmptyFragment.newInstance()
                    is CommonUiState.WidgetConfigItemsUpdate ->
                        WidgetConfigAppsUpdateFragment.newInstance()
                    CommonUiState.WidgetConfigItemsList -> WidgetConfigItemsListFragment.newInstance()
                    is CommonUiState.WidgetLayout -> WidgetLayoutFragment.newInstance(uiState.widgetIds)
                    CommonUiState.WidgetLayoutEmpty -> WidgetLayoutEmptyFragment.newInstance()
                    CommonUiState.WidgetLayoutList -> WidgetLayoutListFragment.newInstance()
                    /* Undefined - Initial */
                    CommonUiState.Initial ->
                        throw IllegalStateException("Passing UiState.Initial to this function is forbidden.")
                    CommonUiState.Undefined ->
                        throw IllegalStateException("Passing UiState.Undefined to this function is forbidden.")
                }
            }
            /* AppLauncher-specific bottom fragment among all AppLauncherUiState's. */
            is AppLauncherUiState -> {
                when (uiState) {
                    // Sort update carries its widgetId into the fragment, unlike the items update
                    // above.
                    AppLauncherUiState.WidgetConfigSortDefine ->
                        WidgetConfigSortDefineFragment.newInstance()
                    is AppLauncherUiState.WidgetConfigSortUpdate ->
                        WidgetConfigSortUpdateFragment.newInstance(uiState.widgetId)
                    AppLauncherUiState.WidgetConfigIgnore ->
                        WidgetConfigAppsIgnoreFragment.newInstance()
                }
            }
            else -> throw IllegalStateException("Not supported: $uiState")
        }
    }

    /**
     * Counterpart of initialOrderDefineState for an existing widget. It wraps the given id in the
     * AppLauncher sort update state rather than in CommonUiState.WidgetConfigOrderUpdate.
     */
    override fun getInitialOrderUpdateState(widgetId : Int) : UiState {
        return AppLauncherUiState.WidgetConfigSortUpdate(widgetId)
    }

    override fun getCustomUiState(navItemId : Int) : UiState? {
        // Only the ignore menu item maps to a state here. Any other id gives null.
        return if (navItemId == R.id.nav_ignore) AppLauncherUiState.WidgetConfigIgnore else null
    }

    /* Other */
    override fun customHandleDialog() {
        /* AppLauncher-specific - Usage Data dialog */
        val dialogUsageData = supportFragmentManager.findFragmentByTag(
            UsageDataDialogFragment.FRAGMENT_TAG
        ) as UsageDataDialogFragment?
        val usageDataPreviouslyChecked =
            SharedPreferencesHandler.readUsageDataDoNotAskAgain()
        // Stored time of the last display. The difference below is in milliseconds, so 28800000
        // equals 8 × 60 × 60 × 1000. Example: a dialog shown 2 hours ago gives 7200000, which is
        // under the limit. showingUsageDataPossible is then true, and true here means the dialog
        // is held back.
        val timestampShownUsageData =
            SharedPreferencesHandler.readTimestampShownUsageData()
        /* Show only once every 8 hours. */
        val showingUsageDataPossible =
            ((System.currentTimeMillis() - timestampShownUsageData) < 28800000L)
        /* Show UsageDataDialog if access is not granted, it is not shown already and the user hasn't
                checked 'do not ask again' before. Dismiss it once access is granted. */
        if (dialogUsageData != null) {
            // An open dialog is only ever dismissed, never shown again. While access is still
            // missing it stays up, and the timestamp is left unchanged.
            if (isUsageDataAccessGranted()) {
                dialogUsageData.dismiss()
            }
        } else {
            // The checks below run in this order: access already granted, then 'do not ask again',
            // then the 8-hour window. Any one of them suppresses the dialog.
            val usageDataNotRequired = isUsageDataAccessGranted()
            // The first true branch ends the when, and only the else branch has an effect.
            when {
                usageDataNotRequired -> {}
                usageDataPreviouslyChecked -> {}
                showingUsageDataPossible -> {}
                else -> {
                    // Shown under the same FRAGMENT_TAG that the lookup at the top of this method
                    // searches for, so later calls find this dialog. The timestamp is written
                    // right after, so a call within the next 8 hours skips showing it even if the
                    // user has closed it.
                    UsageDataDialogFragment.newInstance().show(
                        supportFragmentManager,
                        UsageDataDialogFragment.FRAGMENT_TAG
                    )
                    /* Save timestamp dialog is shown. */
                    SharedPreferencesHandler.saveTimestampShownUsageData(System.currentTimeMillis())
                }
            }
        }
    }

    /**
     * Sort define and sort update share the order title. All other states, including every
     * CommonUiState, go to the base implementation.
     */
    override fun getCustomUiStateToolbarTitleRes(uiState : UiState) : Int {
        return if (uiState is AppLauncherUiState) {
            when (uiState) {
                AppLauncherUiState.WidgetConfigSortDefine,
                is AppLauncherUiState.WidgetConfigSortUpdate ->
                    R.string.nav_item_widget_order
                AppLauncherUiState.WidgetConfigIgnore -> R.string.nav_item_ignore_apps
            }
        } else {
            /* Also call inherited function - for 'else' case. */
            super.getCustomUiStateToolbarTitleRes(uiState)
        }
    }

    /* Public show functions */
    fun showWidgetConfigCustomOrderDefine() {
        // Opens the common order define screen, not the sort screen used by
        // initialOrderDefineState. The second argument is true here and in
        // showWidgetConfigCustomOrderUpdate.
        showUiState(CommonUiState.WidgetConfigOrderDefine,true)
    }

    /**
     * Same as above for an existing widget. The widgetId is carried in
     * CommonUiState.WidgetConfigOrderUpdate, so getFragmentBottom can pass it to
     * WidgetConfigOrderUpdateFragment.
     */
    fun showWidgetConfigCustomOrderUpdate(widgetId : Int) {
        showUiState(
            CommonUiState.WidgetConfigOrderUpdate(widgetId),
           true
        )
    }
}
