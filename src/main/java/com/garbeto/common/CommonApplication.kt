/*
 * Base Application that runs shared startup work and leaves initDeps and
 * customUpdateSharedPrefsVersion to subclasses. It registers itself as a preference listener and
 * starts database cleanup in the background. It enables or disables Crashlytics collection from
 * the stored error-report permission at startup and again whenever that preference changes.
 */
package com.garbeto.common

import android.app.Application
import android.content.SharedPreferences
import com.garbeto.common.sharedprefs.CommonSharedPreferencesHandler
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.garbeto.common.senderrorreports.SendErrorReportsPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

abstract class CommonApplication : Application(), SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onCreate() {
        super.onCreate()
        // Runs first because the later steps here read CommonDependencies.prefsHandler.
        CommonDependencies.initApplication(this)
        initDeps()
        setupTestAds()
        CommonDependencies.prefsHandler.registerChangeListener(this)
        cleanupDatabase()
        customUpdateSharedPrefsVersion()
        updateSendErrorReports()
    }

    abstract fun initDeps()

    private fun setupTestAds() {}

    /**
     * Changes to any other key are ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == CommonSharedPreferencesHandler.KEY_SEND_ERROR_REPORTS) {
            updateSendErrorReports()
        }
    }

    abstract fun customUpdateSharedPrefsVersion()

    private fun cleanupDatabase() {
        // onCreate returns without waiting for the cleanup; cleanupDatabaseBlock() returns a
        // function, and the second () invokes it on the IO dispatcher.
        MainScope().launch(Dispatchers.IO) {
            cleanupDatabaseBlock()()
        }
    }

    /**
     * Collection is enabled only when the stored permission is GRANTED; any other value disables
     * it.
     */
    private fun updateSendErrorReports() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(
            CommonDependencies.prefsHandler.readSendErrorReportsPermission() ==
                SendErrorReportsPermission.GRANTED
        )
    }
}
