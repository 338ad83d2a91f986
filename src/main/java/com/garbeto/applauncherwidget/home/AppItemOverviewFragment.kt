/*
 * Adds a sort action to the host activity's options menu for app item grids, and re-applies the
 * stored sort order whenever the fragment resumes. The menu provider is bound to the view
 * lifecycle at STARTED, so the sort item shows only while the view is started and is removed along
 * with the view. Picking the item opens SortDialogFragment.
 */
package com.garbeto.applauncherwidget.home

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.R
import com.garbeto.applauncherwidget.appitems.AppItem
import com.garbeto.applauncherwidget.sorting.SortDialogFragment
import com.garbeto.common.home.CommonItemOverviewFragment

abstract class AppItemOverviewFragment : CommonItemOverviewFragment<AppItem>() {

    /**
     * Subclasses may override this again with a narrower view model.
     */
    override val model: AppItemOverviewViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.sort_menu, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.action_sort) {
                    SortDialogFragment.newInstance().show(parentFragmentManager, SortDialogFragment.FRAGMENT_TAG)
                    return true
                }
                // Returning false leaves other menu items to other handlers.
                return false
            }

            override fun onPrepareMenu(menu: Menu) = Unit

        }, viewLifecycleOwner, Lifecycle.State.STARTED)

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Re-apply the stored sorting so the grid reflects any changes made elsewhere
        AppLauncherDependencies.gridPositionManager.executeStoredSortingMethod()
    }
}
