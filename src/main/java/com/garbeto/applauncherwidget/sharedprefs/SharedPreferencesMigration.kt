/*
 * Writes the current version number into the launcher prefs file when no version has been stored
 * yet.
 */
package com.garbeto.applauncherwidget.sharedprefs

import android.content.Context

import com.garbeto.common.CommonDependencies

private const val CURRENT_PREFS_VERSION = 1
private const val PREFS_KEY_VERSION_CODE = "version_code"

fun updateSharedPrefsVersion() {
    val sharedPrefs = CommonDependencies.application.getSharedPreferences(SharedPreferencesHandler.PREFS_NAME, Context.MODE_PRIVATE)
    val currentSharedPrefsVersion = sharedPrefs.getInt(PREFS_KEY_VERSION_CODE, 0)

    // Only an unset version, read as 0, is written; an existing version is left unchanged.
    if (currentSharedPrefsVersion == 0) {
        with(sharedPrefs.edit()) {
            putInt(PREFS_KEY_VERSION_CODE, CURRENT_PREFS_VERSION)
            apply()
        }
    }
}
