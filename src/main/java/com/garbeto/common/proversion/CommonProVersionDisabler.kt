package com.garbeto.common.proversion

import com.garbeto.common.sharedprefs.CommonSharedPreferencesHandler

/**
 * Turns the pro version off: clears the stored pro state, then resets the app's pro-only
 * settings in [customDisableProVersion].
 */
abstract class CommonProVersionDisabler(
    private val sharedPreferencesHandler: CommonSharedPreferencesHandler,
) {
    fun disableProVersion() {
        sharedPreferencesHandler.saveProVersionEnabled(false)
        customDisableProVersion()
    }

    abstract fun customDisableProVersion()
}
