/*
 * View model for the size-definition step: the common base keeps the size state over the shared
 * config cache, the item count comes from the app's item holder, and saving goes through a
 * WidgetConfigSaver.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.size

import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.widget.widgetconfig.AppWidgetConfigState
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaverDelegate
import com.garbeto.common.CommonDependencies
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.size.CommonWidgetConfigSizeDefineViewModel

/**
 * Class delegation forwards the saver's members to the injected saver, so the two-argument
 * saveWidgetConfig call below runs in that saver.
 */
class WidgetConfigSizeDefineViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate(),
    widgetConfigCache: CommonWidgetConfigCache = CommonDependencies.defineConfigCache
) : CommonWidgetConfigSizeDefineViewModel(widgetConfigCache), WidgetConfigSaver by saver {
    override val itemCount: Int get() = AppLauncherDependencies.itemHolder.itemCount

    override suspend fun saveWidgetConfig() {
        // Casts the current state to AppWidgetConfigState, which throws if the flow holds another
        // state type, then saves it as an Insert.
        saveWidgetConfig(widgetConfigStateFlow.value as AppWidgetConfigState, WidgetConfigOperation.Insert)
    }
}
