package com.garbeto.common.widget.widgetconfig.size

import androidx.lifecycle.viewModelScope
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import kotlinx.coroutines.launch

/**
 * The size of a stored widget; every change is saved at once.
 */
abstract class CommonWidgetConfigSizeUpdateViewModel(
    widgetConfigCache: CommonWidgetConfigCache
) : CommonWidgetConfigSizeViewModel(widgetConfigCache) {

    /**
     * Saves the cache's state to the stored widget.
     */
    abstract suspend fun updateWidgetConfig()

    override fun onSizeChanged() {
        viewModelScope.launch {
            updateWidgetConfig()
        }
    }
}
