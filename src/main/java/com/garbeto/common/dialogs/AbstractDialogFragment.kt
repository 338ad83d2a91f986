package com.garbeto.common.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A [DialogFragment] whose dialog is built by [showDialog], so it is re-created with the fragment.
 */
abstract class AbstractDialogFragment : DialogFragment() {

    abstract fun showDialog(activity: Activity): AlertDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = showDialog(requireActivity())
}
