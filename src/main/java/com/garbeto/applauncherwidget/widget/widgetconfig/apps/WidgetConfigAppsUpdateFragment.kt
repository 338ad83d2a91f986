/*
 * Swaps the app-selection screen's view model for the update variant and adds a sort action to the
 * host activity's menu. The menu provider is tied to the view lifecycle, so the sort item appears
 * only while the view is at least STARTED and is removed when the view is destroyed. Choosing it
 * opens the sort dialog.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.apps

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.garbeto.applauncherwidget.R
import com.garbeto.applauncherwidget.sorting.SortDialogFragment

class WidgetConfigAppsUpdateFragment : WidgetConfigAppsFragment() {
    companion object {
        fun newInstance(): WidgetConfigAppsUpdateFragment {
            return WidgetConfigAppsUpdateFragment()
        }
    }

    override val model: WidgetConfigAppsUpdateViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast requires the hosting activity to implement MenuHost; any other activity fails
        // here with a ClassCastException.
        val menuHost = requireActivity() as MenuHost
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.sort_menu, menu)
            }

            override fun onPrepareMenu(menu: Menu) {
                // Nothing needed
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_sort -> {
                        // The dialog is shown through the parent fragment manager under the
                        // dialog's own tag.
                        SortDialogFragment.newInstance().show(parentFragmentManager, SortDialogFragment.FRAGMENT_TAG)
                    }
                }
                // Returning false reports the item as not handled, even after the dialog is shown.
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }
}
