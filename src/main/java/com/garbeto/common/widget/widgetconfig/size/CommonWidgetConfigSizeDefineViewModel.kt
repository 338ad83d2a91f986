package com.garbeto.common.widget.widgetconfig.size

import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache

/**
 * The size of a widget being defined; it is stored only by [saveWidgetConfig].
 */
abstract class CommonWidgetConfigSizeDefineViewModel(
    widgetConfigCache: CommonWidgetConfigCache
) : CommonWidgetConfigSizeViewModel(widgetConfigCache) {

    /**
     * Inserts the widget of the cache.
     */
    abstract suspend fun saveWidgetConfig()
}
