/*
 * Hosts the app's screens as pairs of fragments in a top and a bottom container, with a navigation
 * drawer switching between them and a toolbar title for each state. Every switch goes through
 * showUiState, which records the state in the view model and sets the title. After a back stack
 * pop, the state is read again from the bottom fragment. When launched to configure a widget, the
 * drawer is locked and the result starts as cancelled; only finishWidgetConfiguration returns
 * success with the widget id. The model's restartRequests, collected while the activity is
 * started, send the user back to Home when stored widgets change under the shown state.
 */
package com.garbeto.common.main

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.garbeto.billingstub.BillingClientStandIn
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.getRelevantWidgetsForConfigOrder
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The app's activity: a toolbar, a navigation drawer and two fragment containers (top and bottom)
 * that together show one [UiState]. Started with [AppWidgetManager.ACTION_APPWIDGET_CONFIGURE], it
 * runs the definition of the new widget and returns its id.
 */
abstract class CommonMainActivity : AppCompatActivity() {

    /**
     * Holds the current UiState across re-creation, so onCreate with saved state only has to
     * restore the title from it.
     */
    abstract val model: CommonMainActivityViewModel

    /** The first screen of the order definition of a new widget. */
    abstract val initialOrderDefineState: UiState

    /**
     * Read by CommonInfoFragment for its version box.
     */
    abstract val versionName: String

    /** The config cache of the widget being edited: the define cache while a new widget is defined. */
    val widgetConfigCache: CommonWidgetConfigCache
        get() = if (isConfiguringWidget) CommonDependencies.defineConfigCache else CommonDependencies.updateConfigCache

    /**
     * Worked out from the launching intent on each read. Any other action, or a configure intent
     * without an id extra, yields INVALID_APPWIDGET_ID, which makes isConfiguringWidget false.
     */
    private val configuredWidgetId: Int
        get() = if (intent?.action == AppWidgetManager.ACTION_APPWIDGET_CONFIGURE) {
            intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        } else {
            AppWidgetManager.INVALID_APPWIDGET_ID
        }

    private val isConfiguringWidget: Boolean
        get() = configuredWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID

    private lateinit var drawerLayout: DrawerLayout
    /**
     * The last seen back stack size, used to tell a pop (the size shrank) from a push.
     */
    private var backStackEntryCount = 0

    /** The state of the fragment shown in the bottom container. */
    abstract fun getCurrentUiState(): UiState

    abstract fun getFragmentTop(uiState: UiState): Fragment?

    abstract fun getFragmentBottom(uiState: UiState): Fragment

    /** The first screen of the order update of the widget [widgetId]. */
    abstract fun getInitialOrderUpdateState(widgetId: Int): UiState

    /** The state of an app-specific drawer item, null if [navItemId] is none. */
    abstract fun getCustomUiState(navItemId: Int): UiState?

    /** Shows app-specific dialogs; runs on every resume. */
    abstract fun customHandleDialog()

    /** The toolbar title of [uiState]; apps override it for their own states. */
    open fun getCustomUiStateToolbarTitleRes(uiState: UiState): Int = when (uiState) {
        // The "is" checks match a state for any widget ids it carries. Any state not listed here
        // falls back to the app name unless a subclass overrides this method.
        CommonUiState.Home -> R.string.nav_item_home
        CommonUiState.Info -> R.string.nav_item_info
        CommonUiState.ProVersion -> R.string.nav_item_pro_version
        CommonUiState.ColorSwitchList, is CommonUiState.ColorSwitch -> R.string.nav_item_colors
        CommonUiState.WidgetConfigItemsDefine -> R.string.main_title_widget_define
        CommonUiState.WidgetConfigItemsEmpty, CommonUiState.WidgetConfigItemsList,
        is CommonUiState.WidgetConfigItemsUpdate -> R.string.nav_item_widget_apps
        CommonUiState.WidgetConfigOrderDefine, CommonUiState.WidgetConfigOrderEmpty,
        CommonUiState.WidgetConfigOrderList, is CommonUiState.WidgetConfigOrderUpdate -> R.string.nav_item_widget_order
        CommonUiState.WidgetLayoutEmpty, CommonUiState.WidgetLayoutList,
        is CommonUiState.WidgetLayout -> R.string.nav_item_layout
        else -> R.string.app_name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        drawerLayout = findViewById(R.id.drawer_layout)
        // Must run after drawerLayout is assigned, because setUpDrawer uses it.
        setUpDrawer(toolbar)

        if (isConfiguringWidget) {
            // Setting the cancelled result first means that any exit other than
            // finishWidgetConfiguration, such as pressing back, reports to the widget host that
            // the widget was not configured.
            setResult(RESULT_CANCELED, configurationResult())
        }
        // Only a fresh start picks the first screen. After re-creation the fragment manager
        // restores the fragments itself, and only the title is restored from the model.
        if (savedInstanceState == null) {
            disableProVersionIfNotOwned()
            if (isConfiguringWidget) {
                // Clears the define cache for the new widget id before its first screen is shown.
                CommonDependencies.defineConfigCache.resetWidgetConfigState(configuredWidgetId, null)
                // No back stack entry is added, so back from the first screen leaves the activity.
                showUiState(CommonUiState.WidgetConfigItemsDefine, false)
            } else {
                showUiState(CommonUiState.Home, false)
            }
        } else {
            updateToolbarTitle(model.currentUiState)
        }

        // Seeded after the initial screen is set up, so the listener compares later sizes against
        // the current stack.
        backStackEntryCount = supportFragmentManager.backStackEntryCount
        supportFragmentManager.addOnBackStackChangedListener {
            val count = supportFragmentManager.backStackEntryCount
            // Pushes already record their state in showUiState, so only a shrinking stack needs
            // the state read again from the bottom fragment. Example: a size change from 2 to 1
            // calls onUiStateShown; a change from 1 to 2 only updates the stored count.
            if (count < backStackEntryCount) {
                onUiStateShown(getCurrentUiState())
            }
            backStackEntryCount = count
        }

        lifecycleScope.launch {
            // Collects only while the activity is started. Each time collection restarts, the
            // latest widget list is checked again against the current state, because
            // widgetEntities is a StateFlow.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                model.restartRequests.collect { showHome() }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so app-specific dialogs can appear again after the user returns to
        // the activity.
        customHandleDialog()
    }

    /**
     * Shows [uiState]: its top fragment (or none) and its bottom fragment, and its toolbar title.
     * With [addToBackStack], back returns to the state shown before.
     */
    fun showUiState(uiState: UiState, addToBackStack: Boolean) {
        val fragmentTop = getFragmentTop(uiState)
        val fragmentBottom = getFragmentBottom(uiState)
        // The transaction runs later, but the state and title are updated right away by
        // onUiStateShown below.
        supportFragmentManager.commit {
            setReorderingAllowed(true)
            if (fragmentTop != null) {
                replace(R.id.fragment_container_top, fragmentTop)
            } else {
                // A state without a top fragment removes the current one, so the top container
                // does not keep the previous screen's fragment.
                supportFragmentManager.findFragmentById(R.id.fragment_container_top)?.let { remove(it) }
            }
            replace(R.id.fragment_container_bottom, fragmentBottom)
            if (addToBackStack) {
                // The entry has no name, so showHome's pop, which passes a null name with the
                // inclusive flag, removes it along with all others.
                addToBackStack(null)
            }
        }
        onUiStateShown(uiState)
    }

    /** Ends the definition of the new widget: returns RESULT_OK with its id. */
    fun finishWidgetConfiguration() {
        // Replaces the cancelled result set in onCreate.
        setResult(RESULT_OK, configurationResult())
        finish()
    }

    private fun configurationResult() =
        Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, configuredWidgetId)

    private fun onUiStateShown(uiState: UiState) {
        model.currentUiState = uiState
        updateToolbarTitle(uiState)
    }

    private fun updateToolbarTitle(uiState: UiState) {
        supportActionBar?.setTitle(getCustomUiStateToolbarTitleRes(uiState))
    }

    private fun showHome() {
        // Pops every entry synchronously, so back from Home leaves the activity. If the state left
        // after the pop is not Home, Home is then committed without a back stack entry.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        if (model.currentUiState != CommonUiState.Home) {
            showUiState(CommonUiState.Home, false)
        }
    }

    private fun disableProVersionIfNotOwned() {
        // Runs only when BillingClientStandIn reports the pro version as not owned while the
        // stored preference still has it enabled.
        if (!BillingClientStandIn.isProOwned() && CommonDependencies.prefsHandler.readProVersionEnabled()) {
            CommonDependencies.proVersionDisabler.disableProVersion()
        }
    }

    private fun setUpDrawer(toolbar: Toolbar) {
        if (isConfiguringWidget) {
            // The definition of a new widget is finished or cancelled before anything else is shown.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            // With the drawer locked, no toggle, back callback or item listeners are installed.
            return
        }
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar, R.string.nav_drawer_open, R.string.nav_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        // Matches the toolbar's drawer icon to the current open or closed state.
        toggle.syncState()

        // Stays disabled until the drawer opens, so while the drawer is closed, back goes to the
        // other handlers, such as the fragment back stack or finishing the activity.
        val closeDrawerOnBack = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() = drawerLayout.closeDrawer(GravityCompat.START)
        }
        onBackPressedDispatcher.addCallback(this, closeDrawerOnBack)
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                closeDrawerOnBack.isEnabled = true
            }

            override fun onDrawerClosed(drawerView: View) {
                closeDrawerOnBack.isEnabled = false
            }
        })

        // Every listed id goes through onNavItemSelected. An id not matched there, such as
        // nav_ignore, is passed to getCustomUiState.
        NAV_ITEM_IDS.forEach { navItemId ->
            findViewById<View>(navItemId).setOnClickListener {
                drawerLayout.closeDrawer(GravityCompat.START)
                onNavItemSelected(navItemId)
            }
        }
    }

    private fun onNavItemSelected(navItemId: Int) {
        when (navItemId) {
            // Home clears the back stack instead of pushing a new entry.
            R.id.nav_home -> showHome()
            R.id.nav_colors -> showNavUiState(CommonUiState.ColorSwitchList)
            R.id.nav_info -> showNavUiState(CommonUiState.Info)
            R.id.nav_pro_version -> showNavUiState(CommonUiState.ProVersion)
            // Screens about widgets choose between an empty variant and a list variant based on
            // the stored widgets.
            R.id.nav_widget_apps -> showNavUiStateForWidgets {
                if (it.isEmpty()) CommonUiState.WidgetConfigItemsEmpty else CommonUiState.WidgetConfigItemsList
            }
            R.id.nav_widget_order -> showNavUiStateForWidgets {
                // The order screen checks the widgets returned by
                // getRelevantWidgetsForConfigOrder, not the full list, to choose its empty
                // variant.
                if (getRelevantWidgetsForConfigOrder(it).isEmpty()) {
                    CommonUiState.WidgetConfigOrderEmpty
                } else {
                    CommonUiState.WidgetConfigOrderList
                }
            }
            R.id.nav_layout -> showNavUiStateForWidgets {
                if (it.isEmpty()) CommonUiState.WidgetLayoutEmpty else CommonUiState.WidgetLayoutList
            }
            else -> getCustomUiState(navItemId)?.let { showNavUiState(it) }
        }
    }

    /** Shows the state [select] picks from the stored widgets (e.g. the empty screen when there are none). */
    private fun showNavUiStateForWidgets(select: (List<CommonWidgetEntity>) -> UiState) {
        lifecycleScope.launch {
            // Suspends until the database has answered, since widgetEntities starts as null, and
            // then uses one snapshot. Later changes to the widgets do not change the state chosen
            // here.
            showNavUiState(select(model.widgetEntities.filterNotNull().first()))
        }
    }

    private fun showNavUiState(uiState: UiState) {
        // Selecting the state already shown does nothing, so repeated taps do not stack identical
        // back stack entries.
        if (uiState != model.currentUiState) {
            showUiState(uiState, true)
        }
    }

    private companion object {
        /**
         * Each id must match a view in activity_main, because setUpDrawer looks every one of them
         * up and sets its click listener.
         */
        val NAV_ITEM_IDS = listOf(
            R.id.nav_home, R.id.nav_widget_apps, R.id.nav_widget_order, R.id.nav_colors,
            R.id.nav_layout, R.id.nav_ignore, R.id.nav_info, R.id.nav_pro_version
        )
    }
}
