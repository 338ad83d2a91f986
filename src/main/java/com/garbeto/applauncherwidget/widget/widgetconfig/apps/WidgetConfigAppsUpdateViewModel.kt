/*
 * Backs the screen that edits an existing widget's app list, reading state from the update
 * configuration cache. Each change passed to runUpdate runs in a coroutine and is then saved as an
 * Update operation through the delegated WidgetConfigSaver. Grid color behaviour is forwarded to
 * an AppGridViewModelDelegate.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.apps

import androidx.lifecycle.viewModelScope
import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.appitems.AppItem
import com.garbeto.applauncherwidget.util.AppGridViewModelDelegate
import com.garbeto.applauncherwidget.widget.widgetconfig.AppWidgetConfigState
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaverDelegate
import com.garbeto.common.CommonDependencies
import com.garbeto.common.items.ItemGridPositionManager
import com.garbeto.common.util.ItemGridViewModelDelegate
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Every constructor parameter has a default, so viewModels() can create it with no arguments.
 */
class WidgetConfigAppsUpdateViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate(),
    private val widgetConfigCache: CommonWidgetConfigCache = CommonDependencies.updateConfigCache
) : WidgetConfigAppsViewModel(widgetConfigCache),
    WidgetConfigSaver by saver,
    ItemGridViewModelDelegate {
    /**
     * Read on each access, so it follows the current AppLauncherDependencies value, which may be
     * null.
     */
    override val gridManager: ItemGridPositionManager<AppItem>?
        get() = AppLauncherDependencies.gridPositionManager

    override fun runUpdate(updateAction: () -> Unit) {
        // The coroutine is cancelled when the view model is cleared, which can skip the save.
        viewModelScope.launch {
            updateAction()

            // Persist the updated configuration of the widget being edited
            val state = widgetConfigCache.widgetConfigStateFlow.value as AppWidgetConfigState
            saveWidgetConfig(state, WidgetConfigOperation.Update)
        }
    }

    private val gridDelegate = AppGridViewModelDelegate()

    override val activeColorFlow: StateFlow<Int?>
        get() = gridDelegate.activeColorFlow

    override fun useImageColorFilter(): Boolean {
        return gridDelegate.useImageColorFilter()
    }
}
