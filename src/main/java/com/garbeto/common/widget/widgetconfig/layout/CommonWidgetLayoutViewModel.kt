package com.garbeto.common.widget.widgetconfig.layout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garbeto.common.CommonDependencies
import com.garbeto.common.database.CommonWidgetEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Layout settings (text visibility, text size, icon size) of the widgets in [widgetIds]. They
 * start from the reference widget; every change is saved at once to all of them.
 */
abstract class CommonWidgetLayoutViewModel<E : CommonWidgetEntity, O : LayoutUpdateOperation> : ViewModel() {

    /**
     * True when some text sizes need the pro version.
     */
    open val hasRestrictedTextSizes: Boolean = false

    var widgetIds: List<Int> = emptyList()
        private set

    protected lateinit var referenceWidget: Flow<E>

    /**
     * Null until the reference widget is loaded.
     */
    protected var operation: O? = null

    private val _isTextVisible = MutableStateFlow<Boolean?>(null)
    val isTextVisible: StateFlow<Boolean?> = _isTextVisible.asStateFlow()
    private val _currentTextSize = MutableStateFlow<Size?>(null)
    val currentTextSize: StateFlow<Size?> = _currentTextSize.asStateFlow()
    private val _iconSize = MutableStateFlow<Size?>(null)
    val iconSize: StateFlow<Size?> = _iconSize.asStateFlow()
    private val _proVersionEnabled = MutableStateFlow(CommonDependencies.prefsHandler.readProVersionEnabled())
    val proVersionEnabled: StateFlow<Boolean> = _proVersionEnabled.asStateFlow()

    /**
     * Sets [referenceWidget] from [widgetIds].
     */
    abstract fun initReferenceWidget()

    /**
     * Sets [operation] from the values of [widget].
     */
    abstract fun initOperation(widget: E)

    abstract suspend fun finishUpdateWidgetConfig(operation: O)

    /**
     * Runs once per view model; later calls keep the first ids.
     */
    fun initWidgetIds(widgetIds: List<Int>) {
        if (this.widgetIds.isNotEmpty() || widgetIds.isEmpty()) return
        this.widgetIds = widgetIds
        initReferenceWidget()
        viewModelScope.launch {
            initOperation(referenceWidget.first())
            operation?.let {
                _isTextVisible.value = it.textVisible
                _currentTextSize.value = Size.fromInt(it.textSize)
                _iconSize.value = Size.fromInt(it.iconSize)
            }
        }
    }

    fun refreshProVersionEnabled() {
        _proVersionEnabled.value = CommonDependencies.prefsHandler.readProVersionEnabled()
    }

    fun onTextVisibleChanged(textVisible: Boolean) {
        update {
            it.textVisible = textVisible
            _isTextVisible.value = textVisible
        }
    }

    fun onTextSizeSelected(textSize: Size) {
        update {
            it.textSize = textSize.value
            _currentTextSize.value = textSize
        }
    }

    fun onIconSizeSelected(iconSize: Size) {
        update {
            it.iconSize = iconSize.value
            _iconSize.value = iconSize
        }
    }

    private fun update(change: (O) -> Unit) {
        val currentOperation = operation ?: return
        change(currentOperation)
        viewModelScope.launch {
            finishUpdateWidgetConfig(currentOperation)
        }
    }
}
