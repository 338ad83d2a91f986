/*
 * Adapts the shared size-update view model to this app. Saving is delegated to a
 * WidgetConfigSaver, and the item count is read from the app's item holder.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.size

import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.widget.widgetconfig.AppWidgetConfigState
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigCache
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaverDelegate
import com.garbeto.common.CommonDependencies
import com.garbeto.common.widget.widgetconfig.size.CommonWidgetConfigSizeUpdateViewModel

/**
 * Interface delegation forwards saveWidgetConfig and the other WidgetConfigSaver members to the
 * saver argument, so a different saver can be supplied without subclassing.
 */
class WidgetConfigSizeUpdateViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate(),
    widgetConfigCache: WidgetConfigCache =
        CommonDependencies.updateConfigCache as WidgetConfigCache,
) : CommonWidgetConfigSizeUpdateViewModel(widgetConfigCache),
    WidgetConfigSaver by saver {

    /**
     * Saves the state the flow holds at this moment as an Update operation; the cast throws
     * ClassCastException if that state is not an AppWidgetConfigState.
     */
    override suspend fun updateWidgetConfig() {
        saveWidgetConfig(widgetConfigStateFlow.value as AppWidgetConfigState, WidgetConfigOperation.Update)
    }

    /**
     * This is a getter with no backing field, so each read returns the item holder's current
     * count.
     */
    override val itemCount: Int
        get() = AppLauncherDependencies.itemHolder.itemCount
}
