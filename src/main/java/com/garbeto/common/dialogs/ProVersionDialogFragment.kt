package com.garbeto.common.dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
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
    }
}
