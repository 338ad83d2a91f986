/*
 * Lets the user choose how one widget's apps are sorted, and offers a continue action into the
 * custom order screen while custom order is chosen. newInstance stores the widget id in the
 * fragment's arguments, and onCreateView reads it back and hands it to the view model before
 * building the UI. The Compose content collects the view model's current sorting method, sends the
 * user's picks back to it, and copies the value into selectedSortingMethod. The menu provider
 * reads that field, so the menu changes only after the composition invalidates it.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.garbeto.applauncherwidget.R
import com.garbeto.applauncherwidget.main.MainActivity
import com.garbeto.applauncherwidget.sorting.SortingMethod
import com.garbeto.common.baseviews.ArgsFragment
import com.garbeto.common.baseviews.DefaultArgsFragment
import com.garbeto.common.baseviews.WidgetConfigContainer
import kotlinx.coroutines.launch

/**
 * getArg and putArg are delegated to argsFragmentDelegate, so arguments are stored wherever that
 * delegate keeps them.
 */
class WidgetConfigSortUpdateFragment(
    argsFragmentDelegate: ArgsFragment<WidgetSortArg> = DefaultArgsFragment()
) : Fragment(), ArgsFragment<WidgetSortArg> by argsFragmentDelegate {

    val model: WidgetConfigSortUpdateViewModel by viewModels()

    /**
     * Last sorting method the composition saw. It is null until the flow emits a value, and the
     * menu provider also reads it.
     */
    private var selectedSortingMethod: SortingMethod? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Throws IllegalStateException if the fragment has no WidgetSortArg, for example when it
        // was not created through newInstance.
        val widgetId = getArg(this)?.widgetId ?: error("We need at least one widget id.")
        model.initWidgetId(widgetId)

        return ComposeView(requireContext()).apply {
            setContent {
                val sortingMethodUI = model.currentSortingMethod.collectAsState(null)
                val isShowMenu = sortingMethodUI.value == SortingMethod.CUSTOM && selectedSortingMethod != SortingMethod.CUSTOM
                val isHideMenu = sortingMethodUI.value != SortingMethod.CUSTOM && selectedSortingMethod == SortingMethod.CUSTOM
                selectedSortingMethod = sortingMethodUI.value
                // The continue action is only offered for custom order, so rebuild the menu when that changes.
                if (isShowMenu || isHideMenu) {
                    activity?.invalidateOptionsMenu()
                }
                // Nothing is drawn while the collected value is still the initial null.
                sortingMethodUI.value?.let { sortingMethodUI ->
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        WidgetConfigContainer(
                            modifier = Modifier.padding(dimensionResource(R.dimen.standard_margin_half)),
                        ) {
                            SortingMethodContent(
                                currentSortingMethod = sortingMethodUI,
                            ) { newSortingMethod ->
                                model.onSortingMethodSelected(newSortingMethod)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tying the provider to viewLifecycleOwner and STARTED shows its items only while the view is
     * started and removes them when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MenuHost).addMenuProvider(
            object : MenuProvider {

                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    // The continue item exists only for CUSTOM; for any other method the provider
                    // adds nothing.
                    if (selectedSortingMethod == SortingMethod.CUSTOM) {
                        menuInflater.inflate(R.menu.continue_menu, menu)
                    }
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return when (menuItem.itemId) {
                        R.id.action_continue -> {
                            // If the activity is not a MainActivity, nothing opens, but the click
                            // is still reported as handled.
                            lifecycleScope.launch {
                                (activity as? MainActivity)?.showWidgetConfigCustomOrderUpdate(model.widgetId)
                            }
                            true
                        }
                        else -> { false }
                    }
                }

                override fun onPrepareMenu(menu: Menu) {
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.STARTED
        )
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {

        fun newInstance(widgetId: Int): WidgetConfigSortUpdateFragment {
            return WidgetConfigSortUpdateFragment().apply {
                putArg(this, WidgetSortArg(widgetId))
            }
        }
    }
}
