/*
 * Adds a toolbar menu to the size screen used while a new widget is defined. The menu offered
 * depends on the slot count in the model's cache: continue leads to the order step, save stores
 * the widget and then finishes configuration, and any other id goes to handleAdditionalItem. A
 * collector on the state flow invalidates the menu whenever the slot count crosses between one and
 * more than one, so onCreateMenu inflates the fitting menu again.
 */
package com.garbeto.common.widget.widgetconfig.size

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.MenuRes
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.garbeto.common.R
import com.garbeto.common.main.CommonMainActivity
import com.garbeto.common.widget.widgetconfig.WidgetConfigState
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The size step of defining a widget. A widget with more than one slot continues to the order
 * step ([continueMenu]); a single slot needs no order, so it is saved right here ([saveMenu]).
 */
abstract class CommonWidgetConfigSizeDefineFragment : CommonWidgetConfigSizeFragment() {

    protected abstract override val model: CommonWidgetConfigSizeDefineViewModel

    /**
     * Holds the item action_continue.
     */
    @get:MenuRes
    abstract val continueMenu: Int

    /**
     * Holds the item action_save.
     */
    @get:MenuRes
    abstract val saveMenu: Int

    /**
     * Handles the other menu items; returns true when [id] was handled.
     */
    open fun handleAdditionalItem(id: Int): Boolean = false

    /**
     * Example: 1 row by 1 column gives 1 slot and no order step; 1 row by 2 columns gives 2 slots
     * and needs one.
     */
    private val WidgetConfigState.needsOrder: Boolean
        get() = rows * columns > 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // The menu is chosen from the state value at inflation time; it follows later size
                // changes only through the invalidation below.
                menuInflater.inflate(if (model.widgetConfigStateFlow.value.needsOrder) continueMenu else saveMenu, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                val mainActivity = activity as? CommonMainActivity
                return when (menuItem.itemId) {
                    R.id.action_continue -> {
                        mainActivity?.let { it.showUiState(it.initialOrderDefineState, true) }
                        true
                    }
                    R.id.action_save -> {
                        // finishWidgetConfiguration is reached only after saveWidgetConfig has
                        // returned, so configuration is never finished before the widget is
                        // stored.
                        lifecycleScope.launch {
                            model.saveWidgetConfig()
                            mainActivity?.finishWidgetConfiguration()
                        }
                        true
                    }
                    else -> handleAdditionalItem(menuItem.itemId)
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)

        // drop(1) skips the value the StateFlow hands over on collection, which matches the menu
        // already inflated; distinctUntilChanged lets only a crossing between one slot and several
        // invalidate the menu, not every resize such as 2x2 to 2x3.
        viewLifecycleOwner.lifecycleScope.launch {
            model.widgetConfigStateFlow.map { it.needsOrder }
                .distinctUntilChanged()
                .drop(1)
                .collect { activity?.invalidateOptionsMenu() }
        }
    }
}
