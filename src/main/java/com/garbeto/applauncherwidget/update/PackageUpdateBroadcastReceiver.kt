package com.garbeto.applauncherwidget.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garbeto.common.CommonDependencies

/**
 * Receives package added/removed broadcasts and lets the update loop run at once, so the app
 * list and the widgets follow the change.
 */
class PackageUpdateBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        CommonDependencies.updateManager.interruptUpdateDelay()
    }
}
