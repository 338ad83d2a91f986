/*
 * Tells whether the app holds usage-stats access by asking AppOpsManager for the GET_USAGE_STATS
 * mode for its own uid and package. Only MODE_ALLOWED counts as granted; a default, ignored or
 * errored mode returns false.
 */
package com.garbeto.applauncherwidget.usagedata

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process
import com.garbeto.common.CommonDependencies

/**
 * Whether the user granted this app usage-data access (Settings > Usage access).
 */
fun isUsageDataAccessGranted(): Boolean {
    val application = CommonDependencies.application
    val appOps = application.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    // From Android Q the non-deprecated unsafeCheckOpNoThrow is used. Both calls return the mode
    // and never throw when the op is denied.
    val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), application.packageName)
    } else {
        @Suppress("DEPRECATION")
        appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), application.packageName)
    }
    return mode == AppOpsManager.MODE_ALLOWED
}
