/*
 * Shows a dialog with four sort options and pre-selects the one that matches the stored sorting
 * method. Tapping an option asks the grid position manager to re-sort by that option, then closes
 * the dialog. Each call to showDialog inflates a new binding, colours the four buttons and
 * displays the dialog with the app's alert style.
 */
package com.garbeto.applauncherwidget.sorting

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.R
import com.garbeto.applauncherwidget.databinding.DialogSortBinding
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.common.dialogs.AbstractDialogFragment
import com.garbeto.common.widget.widgetconfig.colorswitch.applyCompoundButtonColors

class SortDialogFragment : AbstractDialogFragment() {

    companion object {
        const val FRAGMENT_TAG = "SortDialogFragment"

        fun newInstance() : SortDialogFragment {
            return SortDialogFragment()
        }
    }

    override fun showDialog(activity: Activity): AlertDialog {
        val binding = DialogSortBinding.inflate(activity.layoutInflater)

        applyCompoundButtonColors(binding.sortCustom)
        applyCompoundButtonColors(binding.sortAlphabetically)
        applyCompoundButtonColors(binding.sortRecentlyUsed)
        applyCompoundButtonColors(binding.sortLongestUsage)

        // The when covers all four SortingMethod entries, so a new entry needs its own branch and
        // radio button here.
        when (SharedPreferencesHandler.readSortingMethod()) {
            SortingMethod.CUSTOM -> binding.sortGroup.check(binding.sortCustom.id)
            SortingMethod.ALPHABETICALLY -> binding.sortGroup.check(binding.sortAlphabetically.id)
            SortingMethod.RECENTLY_USED -> binding.sortGroup.check(binding.sortRecentlyUsed.id)
            SortingMethod.LONGEST_USAGE -> binding.sortGroup.check(binding.sortLongestUsage.id)
        }

        // Every listener runs its sort before it dismisses the dialog. The safe call skips the
        // dismiss if the fragment holds no dialog.
        binding.sortCustom.setOnClickListener {
            AppLauncherDependencies.gridPositionManager.sortCustom()
            dialog?.dismiss()
        }
        binding.sortAlphabetically.setOnClickListener {
            AppLauncherDependencies.gridPositionManager.sortAlphabetically()
            dialog?.dismiss()
        }
        binding.sortRecentlyUsed.setOnClickListener {
            AppLauncherDependencies.gridPositionManager.sortRecentlyUsed()
            dialog?.dismiss()
        }
        binding.sortLongestUsage.setOnClickListener {
            AppLauncherDependencies.gridPositionManager.sortLongestUsage()
            dialog?.dismiss()
        }

        // Calling show builds the dialog and displays it, so the caller gets back a dialog that is
        // already visible.
        return AlertDialog.Builder(activity, R.style.AlertDialogStyle)
            .setTitle(getString(R.string.dialog_sort_title))
            .setView(binding.root)
            .show()
    }
}
