package com.garbeto.common.sharedprefs

import android.content.SharedPreferences
import com.garbeto.common.senderrorreports.SendErrorReportsPermission
import com.garbeto.common.widget.widgetconfig.layout.Size

/**
 * Preferences shared by the common code. Colours "in app" are the app's own colours; the
 * "fallback" values are used for a widget that has no stored value of its own.
 */
abstract class CommonSharedPreferencesHandler {

    abstract val sharedPrefs: SharedPreferences

    /** Gray level (0..255) of inactive items while none is stored. */
    open fun getColorInactiveBlackWhiteDefault(): Int = 128

    fun registerChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPrefs.registerOnSharedPreferenceChangeListener(listener)
    }

    fun unregisterChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /** NOT_ASKED while nothing, or an unknown name, is stored. */
    fun readSendErrorReportsPermission(): SendErrorReportsPermission {
        val name = sharedPrefs.getString(KEY_SEND_ERROR_REPORTS, null)
        return SendErrorReportsPermission.entries.firstOrNull { it.name == name }
            ?: SendErrorReportsPermission.NOT_ASKED
    }

    fun readAccentColorInApp(): Int = sharedPrefs.getInt(KEY_ACCENT_COLOR_IN_APP, DEFAULT_ACCENT_COLOR)

    fun saveAccentColorInApp(color: Int) {
        sharedPrefs.edit().putInt(KEY_ACCENT_COLOR_IN_APP, color).apply()
    }

    fun readColorInactiveBlackWhiteInApp(): Int =
        sharedPrefs.getInt(KEY_COLOR_INACTIVE_BLACK_WHITE_IN_APP, getColorInactiveBlackWhiteDefault())

    fun saveColorInactiveBlackWhiteInApp(blackWhite: Int) {
        sharedPrefs.edit().putInt(KEY_COLOR_INACTIVE_BLACK_WHITE_IN_APP, blackWhite).apply()
    }

    fun readBackgroundBlackWhiteInApp(): Int =
        sharedPrefs.getInt(KEY_BACKGROUND_BLACK_WHITE_IN_APP, DEFAULT_BACKGROUND_BLACK_WHITE)

    fun saveBackgroundBlackWhiteInApp(blackWhite: Int) {
        sharedPrefs.edit().putInt(KEY_BACKGROUND_BLACK_WHITE_IN_APP, blackWhite).apply()
    }

    fun readActionsSinceLastInterstitial(): Int = sharedPrefs.getInt(KEY_ACTIONS_SINCE_LAST_INTERSTITIAL, 0)

    fun saveActionsSinceLastInterstitial(count: Int) {
        sharedPrefs.edit().putInt(KEY_ACTIONS_SINCE_LAST_INTERSTITIAL, count).apply()
    }

    /** Widgets store no accent colour, so they use the in-app one. */
    fun readAccentColorFallback(): Int = readAccentColorInApp()

    fun readColorInactiveBlackWhiteFallback(): Int = readColorInactiveBlackWhiteInApp()

    fun readBackgroundAlphaFallback(): Int = DEFAULT_BACKGROUND_ALPHA

    fun readBackgroundBlackWhiteFallback(): Int = readBackgroundBlackWhiteInApp()

    fun readTextVisibleFallback(): Boolean = true

    fun readTextSizeFallback(): Size = Size.SMALL

    fun readIconSizeFallback(): Size = Size.BIG

    fun readProVersionEnabled(): Boolean = sharedPrefs.getBoolean(KEY_PRO_VERSION_ENABLED, false)

    fun saveProVersionEnabled(enabled: Boolean) {
        sharedPrefs.edit().putBoolean(KEY_PRO_VERSION_ENABLED, enabled).apply()
    }

    companion object {
        const val KEY_SEND_ERROR_REPORTS = "error_reports"
        const val KEY_ACCENT_COLOR_IN_APP = "accent_color_in_app"
        const val KEY_COLOR_INACTIVE_BLACK_WHITE_IN_APP = "color_inactive_black_white_in_app"
        const val KEY_BACKGROUND_BLACK_WHITE_IN_APP = "background_black_white_in_app"
        const val KEY_ACTIONS_SINCE_LAST_INTERSTITIAL = "actions_since_last_interstitial"
        const val KEY_PRO_VERSION_ENABLED = "pro_version_enabled"

        /** Opaque blue (#2196F3). */
        const val DEFAULT_ACCENT_COLOR = 0xFF2196F3.toInt()
        const val DEFAULT_BACKGROUND_BLACK_WHITE = 0
        /** Half transparent; also the value widgets get back when pro is disabled. */
        const val DEFAULT_BACKGROUND_ALPHA = 128
    }
}
