/*
 * Shows a Compose screen for choosing a widget's sorting method and adds an options-menu action
 * that either saves the choice or moves on to defining a custom order. The composition collects
 * the view model's current sorting method, mirrors it into selectedSortingMethod and invalidates
 * the options menu whenever the value crosses into or out of CUSTOM. The menu provider reads that
 * field to inflate either the continue menu or the save menu. Save persists through the view model
 * and then finishes configuration, while continue asks the hosting activity to show the
 * custom-order screen.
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
import com.garbeto.common.main.CommonMainActivity
import kotlinx.coroutines.launch

/**
 * Argument access comes from the constructor's delegate, which defaults to DefaultArgsFragment.
 */
class WidgetConfigSortDefineFragment(
    private val argsFragmentDelegate: ArgsFragment<WidgetSortArg> = DefaultArgsFragment()
) : Fragment(), ArgsFragment<WidgetSortArg> by argsFragmentDelegate {

    private val model: WidgetConfigSortDefineViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            // Starts as null, so nothing is drawn until the view model emits a sorting method.
            val currentState = model.currentSortingMethod.collectAsState(null)
            val sortingMethod = currentState.value

            // The menu differs for CUSTOM, so rebuild it when switching to or from CUSTOM
            val switchedToCustom =
                (sortingMethod == SortingMethod.CUSTOM) && (selectedSortingMethod != SortingMethod.CUSTOM)
            // On the first emission selectedSortingMethod is still null, so only a first value of
            // CUSTOM triggers a menu rebuild; any other first value keeps the save menu, which
            // null already produced.
            val switchedFromCustom =
                (sortingMethod != SortingMethod.CUSTOM) && (selectedSortingMethod == SortingMethod.CUSTOM)
            // Must be updated before the invalidation so that onCreateMenu sees the new method
            // when the menu is rebuilt.
            selectedSortingMethod = sortingMethod
            if (switchedToCustom || switchedFromCustom) {
                activity?.invalidateOptionsMenu()
            }

            sortingMethod?.let {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    WidgetConfigContainer(modifier = Modifier.padding(dimensionResource(id = R.dimen.standard_margin_half))) {
                        SortingMethodContent(sortingMethod) {
                            model.onSortingMethodSelected(it)
                        }
                    }
                }
            }

        }
    }

    /**
     * Shared between the composition, which writes it, and onCreateMenu, which reads it.
     */
    private var selectedSortingMethod: SortingMethod? = null

    /**
     * The provider is bound to viewLifecycleOwner and STARTED, so its items appear only while the
     * view is at least started and go away with the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MenuHost).addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(
                        if (selectedSortingMethod == SortingMethod.CUSTOM) R.menu.continue_menu else R.menu.save_menu,
                        menu
                    )
                }

                override fun onPrepareMenu(menu: Menu) {}

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    when (menuItem.itemId) {
                        R.id.action_save -> {
                            // Configuration finishes only after saveWidgetConfig returns, and only
                            // when the host is a CommonMainActivity.
                            lifecycleScope.launch {
                                model.saveWidgetConfig()
                                (activity as? CommonMainActivity)?.finishWidgetConfiguration()
                            }
                        }

                        R.id.action_continue -> {
                            lifecycleScope.launch {
                                (activity as? MainActivity)?.showWidgetConfigCustomOrderDefine()
                            }
                        }

                        else -> return false
                    }

                    // Reports the save and continue items as handled; other items fall through to
                    // other providers via false.
                    return true
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.STARTED
        )

        super.onViewCreated(view, savedInstanceState)
    }

    override fun getArg(fragment: Fragment): WidgetSortArg {
        return argsFragmentDelegate.getArg(fragment)
    }

    override fun putArg(fragment: Fragment, arg: WidgetSortArg) {
        argsFragmentDelegate.putArg(fragment, arg)
    }

    companion object {
        fun newInstance(): WidgetConfigSortDefineFragment = WidgetConfigSortDefineFragment()
    }
}
