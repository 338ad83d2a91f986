/*
 * Shows a grid of app items in which each app can be marked as ignored, with the marking state
 * kept in WidgetConfigAppsIgnoreViewModel. Tapping an item and tapping its checkbox both call
 * model.checkItem, so both paths share one toggle. Each checkbox reads its checked state back from
 * a flow in the model. A header shows the current and maximum ignored counts, and a menu entry
 * opens a sort dialog.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.ignore

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.garbeto.applauncherwidget.R
import com.garbeto.applauncherwidget.appitems.AppItem
import com.garbeto.applauncherwidget.sorting.SortDialogFragment
import com.garbeto.common.baseviews.ColoredCheckbox
import com.garbeto.common.items.ItemGridFragment
import com.garbeto.common.widget.widgetconfig.rippleClickable

class WidgetConfigAppsIgnoreFragment : ItemGridFragment<AppItem, Unit>() {
    companion object {
        fun newInstance() = WidgetConfigAppsIgnoreFragment()
    }

    override val limitMaxDimension: Boolean get() = false
    /**
     * viewModels() scopes the model to this fragment, so the marking state survives configuration
     * changes.
     */
    override val model: WidgetConfigAppsIgnoreViewModel by viewModels()

    @Composable
    override fun Modifier.customItemButtonModifier(
        context: Context,
        item: AppItem,
        items: List<AppItem>
    ): Modifier {
        return this.rippleClickable {
            model.checkItem(item)
        }
    }

    @Composable
    override fun GridTopView() {
        // Both counts show 0 until their flows emit a first value.
        val currentlyIgnored by model.currentlyIgnoredCount.collectAsState(initial = 0)
        val maximumIgnored by model.maximumIgnoredCount.collectAsState(initial = 0)
        AppsIgnoreView(
            currentlyIgnored,
            maximumIgnored
        )
    }

    @Composable
    override fun GridItemBottomView(item: AppItem) {
        // The checkbox takes its state only from the model's flow and starts unchecked. The value
        // passed to onCheckedChange is ignored, and checkItem toggles the state instead.
        val checked by model.isItemCheckedFlow(item).collectAsState(initial = false)
        ColoredCheckbox(checked = checked, onCheckedChange = { model.checkItem(item) })
    }


    /**
     * Tying the provider to viewLifecycleOwner at STARTED shows the sort menu only while the view
     * is started. It also removes the menu when the view is destroyed, so a recreated view does
     * not add it twice.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.sort_menu, menu)
            }

            override fun onPrepareMenu(menu: Menu) {
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_sort -> {
                        SortDialogFragment.newInstance().show(parentFragmentManager, SortDialogFragment.FRAGMENT_TAG)
                        return true
                    }
                }
                // Returning false for any other item id leaves that item for other menu handlers.
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
        super.onViewCreated(view, savedInstanceState)
    }
}
