/*
 * Enables drag and drop in the app grid only while the stored sorting method is CUSTOM. The flag
 * is set when the view model is created and refreshed when the sorting preference changes. The
 * listener is removed when the view model is cleared.
 */
package com.garbeto.applauncherwidget.home

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.applauncherwidget.sorting.SortingMethod
import com.garbeto.common.CommonDependencies

class HomeViewModel : AppItemOverviewViewModel(), OnSharedPreferenceChangeListener {

    init {
        CommonDependencies.prefsHandler.registerChangeListener(this)
        updateDragAndDropEnabled()
    }

    override fun onCleared() {
        super.onCleared()
        // This stops the preferences handler from keeping a reference to the cleared view model.
        CommonDependencies.prefsHandler.unregisterChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Changes to any other preference key are ignored.
        if (key == SharedPreferencesHandler.PREFS_KEY_SORTING_METHOD) {
            updateDragAndDropEnabled()
        }
    }

    private fun updateDragAndDropEnabled() {
        val method = SharedPreferencesHandler.readSortingMethod()
        dragAndDropEnabled.value = method == SortingMethod.CUSTOM
    }
}
