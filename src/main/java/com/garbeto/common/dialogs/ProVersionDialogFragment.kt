package com.garbeto.common.dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.garbeto.common.R
import com.garbeto.common.main.CommonMainActivity
import com.garbeto.common.main.CommonUiState

/**
 * Tells that a feature needs the pro version and offers to open the Pro version screen.
 */
class ProVersionDialogFragment : AbstractDialogFragment() {

    override fun showDialog(activity: Activity): AlertDialog {
        return AlertDialog.Builder(activity, R.style.AlertDialogStyle)
            .setTitle(R.string.dialog_pro_version_title)
            .setMessage(R.string.dialog_pro_version_message)
            .setPositiveButton(R.string.dialog_pro_version_button) { _, _ ->
                (activity as? CommonMainActivity)?.showUiState(CommonUiState.ProVersion, true)
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .create()
    }

    companion object {
        fun newInstance() = ProVersionDialogFragment()

        /** Shows the dialog unless one is already attached, so repeated taps do not stack copies. */
        fun showOnce(fragmentManager: FragmentManager) {
            val tag = ProVersionDialogFragment::class.java.simpleName
            if (fragmentManager.findFragmentByTag(tag) == null) {
                newInstance().show(fragmentManager, tag)
            }
        }
    }
}
