/*
 * Shows a dialog about usage data access, with a button that opens the system usage-access
 * settings screen. The positive button and the do-not-show-again checkbox are visible only while
 * the decline checkbox is checked. Tapping the positive button passes that checkbox's state to the
 * view model for saving and dismisses the dialog.
 */
package com.garbeto.applauncherwidget.usagedata

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import com.garbeto.applauncherwidget.R
import com.garbeto.common.CommonDependencies
import com.garbeto.common.dialogs.AbstractDialogFragment
import com.garbeto.common.util.startSettingsActivity
import com.garbeto.common.widget.widgetconfig.colorswitch.applyCompoundButtonColors
import com.garbeto.common.widget.widgetconfig.colorswitch.primaryColor

class UsageDataDialogFragment : AbstractDialogFragment() {

    companion object {
        const val FRAGMENT_TAG = "UsageDataDialogFragment"

        fun newInstance() = UsageDataDialogFragment().apply {
            // Back presses and outside touches don't close the dialog, so the user has to act on
            // it.
            isCancelable = false
        }
    }

    private val model: UsageDataViewModel by viewModels()

    @SuppressLint("InflateParams")
    override fun showDialog(activity: Activity): AlertDialog {
        // The view is inflated with no parent because the alert dialog hosts it, which is why the
        // lint warning is suppressed.
        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_usage_data_access, null)
        val doNotShowAgainCheckBox = dialogView.findViewById<CheckBox>(R.id.usage_data_access_do_not_show_checkbox).apply {
            applyCompoundButtonColors(this)
        }

        // show() runs here because getButton returns the positive button only after the dialog is
        // shown, and the code below relies on that.
        val dialog = AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                .setTitle(R.string.info_usage_data_title)
                .setPositiveButton(R.string.dialog_cancel) { dialog: DialogInterface, _: Int ->
                    model.onContinue(doNotShowAgainCheckBox.isChecked)
                    dialog.dismiss()
                }
                .setView(dialogView)
                .show()

        dialogView.findViewById<CheckBox>(R.id.usage_data_access_decline_checkbox).apply {
            applyCompoundButtonColors(this)

            // Both views follow the decline checkbox: checking it shows them and unchecking it
            // hides them again.
            setOnCheckedChangeListener { _, isChecked ->
                doNotShowAgainCheckBox.visibility = if (isChecked) View.VISIBLE else View.GONE
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).visibility = if (isChecked) View.VISIBLE else View.GONE
            }
        }

        dialogView.findViewById<Button>(R.id.button_usage_data_access).apply {
            // SRC_IN keeps the background's shape but paints it in the primary color, and a null
            // background is skipped.
            background?.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)
            setOnClickListener {activity.startSettingsActivity(Settings.ACTION_USAGE_ACCESS_SETTINGS) }
        }

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).apply {
            setTextColor(CommonDependencies.prefsHandler.readAccentColorInApp())
            visibility = View.GONE
        }

        return dialog
    }
}
