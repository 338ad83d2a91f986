package com.garbeto.applauncherwidget.sharedprefs

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garbeto.applauncherwidget.sorting.SortingMethod
import com.garbeto.common.CommonDependencies
import com.garbeto.common.sharedprefs.CommonSharedPreferencesHandler

object SharedPreferencesHandler : CommonSharedPreferencesHandler() {

    /**
     * A getter, so the preferences are looked up from the application on each access.
     */
    override val sharedPrefs: SharedPreferences
        get() = CommonDependencies.application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     *  Json-string pref for a list containing app-ids in custom sorting
     */
    fun readSortedAppIds(): List<String> {
        val gson = Gson()
        // If nothing is stored yet, the default is "[]", which parses to an empty list.
        val jsonString = sharedPrefs.getString(
            PREFS_KEY_APP_IDS,
            gson.toJson(listOf<String>())
        )
        // The anonymous TypeToken keeps the List<String> element type, which Gson otherwise loses
        // to erasure.
        return gson.fromJson(jsonString, object : TypeToken<List<String>>() {}.type)
    }

    fun saveSortedAppIds(sortedAppIds: List<String>) {
        val jsonString = Gson().toJson(sortedAppIds)
        // apply() writes to disk asynchronously. Reads in the same process see the new value at
        // once.
        sharedPrefs.edit().putString(PREFS_KEY_APP_IDS, jsonString).apply()
    }

    /**
     * Integer-pref for the chosen sorting method
     */
    fun readSortingMethod(): SortingMethod {
        // If no method was saved, the default is alphabetical sorting.
        val intValue = sharedPrefs.getInt(PREFS_KEY_SORTING_METHOD, SortingMethod.ALPHABETICALLY.value)

        return SortingMethod.fromInt(intValue)
    }

    fun saveSortingMethod(sortingMethod: SortingMethod) {
        sharedPrefs.edit().putInt(PREFS_KEY_SORTING_METHOD, sortingMethod.value).apply()
    }

    /**
     * Boolean-pref if user opted to not be asked again for usage data permission
     */
    fun readUsageDataDoNotAskAgain(): Boolean {
        return sharedPrefs.getBoolean(PREFS_KEY_USAGE_DATA_DO_NOT_SHOW_AGAIN,false)
    }

    fun saveUsageDataDoNotAskAgain(confirmed: Boolean) {
        sharedPrefs.edit().putBoolean(PREFS_KEY_USAGE_DATA_DO_NOT_SHOW_AGAIN, confirmed).apply()
    }

    /**
     * Time, where dialog asking for usage data permission was shown last.
     */
    fun readTimestampShownUsageData(): Long {
        // 0L means the dialog has not been shown yet.
        return sharedPrefs.getLong(PREFS_KEY_TIMESTAMP_USAGE_DATA, 0L)
    }

    fun saveTimestampShownUsageData(timestamp: Long) {
        sharedPrefs.edit().putLong(PREFS_KEY_TIMESTAMP_USAGE_DATA, timestamp).apply()
    }

    /**
     * Json-string pref for a set containing app-ids of ignored apps
     */
    fun readIgnoredAppIds(): Set<String> {
        val gson = Gson()
        // If nothing is stored yet, the default is "[]", which parses to an empty set.
        val jsonString = sharedPrefs.getString(
            PREFS_KEY_IGNORED_APP_IDS,
            gson.toJson(setOf<String>())
        )
        return gson.fromJson(jsonString, object : TypeToken<Set<String>>() {}.type)
    }

    fun saveIgnoredAppIds(ignoredAppIds: Set<String>) {
        val jsonString = Gson().toJson(ignoredAppIds)
        sharedPrefs.edit().putString(PREFS_KEY_IGNORED_APP_IDS, jsonString).apply()
    }

    override fun getColorInactiveBlackWhiteDefault() = 255

    /**
     * The migration also opens this file, so renaming it leaves previously stored values
     * unreachable.
     */
    const val PREFS_NAME = "app_launcher_prefs"
    const val PREFS_KEY_APP_IDS = "app_ids" // List, stored as json-string
    const val PREFS_KEY_IGNORED_APP_IDS = "ignored_app_ids" // Set, stored as json-string
    /**
     * Stores SortingMethod.value, so changing an entry's value remaps data that was already saved.
     */
    const val PREFS_KEY_SORTING_METHOD = "sorting_method" // int, maps to enum
    const val PREFS_KEY_USAGE_DATA_DO_NOT_SHOW_AGAIN = "usage_data_do_not_show_again"
    const val PREFS_KEY_TIMESTAMP_USAGE_DATA = "timestamp_usage_data" // long
}
