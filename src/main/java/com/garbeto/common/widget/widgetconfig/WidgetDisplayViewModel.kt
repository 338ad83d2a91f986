package com.garbeto.common.widget.widgetconfig

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the stored widget a screen shows; null until it is loaded.
 */
abstract class WidgetDisplayViewModel : ViewModel() {
    protected val _widget = MutableStateFlow<CommonWidgetDisplayRepresentation?>(null)
    val widget: StateFlow<CommonWidgetDisplayRepresentation?> = _widget.asStateFlow()

    /**
     * Starts loading the widget with [widgetId] into [widget].
     */
    abstract fun initWidgetId(widgetId: Int)
}
