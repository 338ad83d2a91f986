/*
 * Saves the dialog's continue choice to shared preferences, recording whether the usage-data
 * prompt should be skipped.
 */
package com.garbeto.applauncherwidget.usagedata

import androidx.lifecycle.ViewModel
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler

class UsageDataViewModel : ViewModel() {
    fun onContinue(doNotShowAgain: Boolean) {
        SharedPreferencesHandler.saveUsageDataDoNotAskAgain(doNotShowAgain)
    }
}
