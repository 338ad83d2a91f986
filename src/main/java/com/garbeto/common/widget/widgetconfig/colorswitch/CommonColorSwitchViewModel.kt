package com.garbeto.common.widget.widgetconfig.colorswitch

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
 * Colour settings of the widgets in [widgetIds]; the id [COLORSWITCH_DEFAULT_ITEM_ID] stands for
 * the app's own colours. The values start from the in-app colours when those are involved, else
 * from the reference widget. Every change is saved at once.
 */
abstract class CommonColorSwitchViewModel<E : CommonWidgetEntity, O : ColorUpdateOperation> : ViewModel() {

    var widgetIds: List<Int> = emptyList()
        private set

    /**
     * The widget the starting values are read from; stays null when only the in-app entry is
     * chosen.
     */
    protected var referenceWidgetOptional: Flow<E>? = null

    private var currentOperation: O? = null
    private var loaded = false

    private val prefs get() = CommonDependencies.prefsHandler

    private val _accentColor = MutableStateFlow(prefs.readAccentColorInApp())
    val accentColor: StateFlow<Int> = _accentColor.asStateFlow()
    private val _inactiveBlackWhite = MutableStateFlow(prefs.readColorInactiveBlackWhiteInApp())
    val inactiveBlackWhite: StateFlow<Int> = _inactiveBlackWhite.asStateFlow()
    private val _backgroundTransparency = MutableStateFlow(255 - prefs.readBackgroundAlphaFallback())
    val backgroundTransparency: StateFlow<Int> = _backgroundTransparency.asStateFlow()
    private val _backgroundBlackWhite = MutableStateFlow(prefs.readBackgroundBlackWhiteInApp())
    val backgroundBlackWhite: StateFlow<Int> = _backgroundBlackWhite.asStateFlow()
    private val _proVersionEnabled = MutableStateFlow(prefs.readProVersionEnabled())
    val proVersionEnabled: StateFlow<Boolean> = _proVersionEnabled.asStateFlow()

    /**
     * Sets [referenceWidgetOptional] from [widgetIds].
     */
    abstract fun initReferenceWidget()

    /**
     * Builds the operation from the current values and hands it to [setOperation].
     */
    abstract fun initOperation()

    abstract suspend fun finishUpdateWidgetConfig(operation: O)

    abstract fun getActiveColor(widgetEntity: E): Int

    fun setOperation(operation: O) {
        currentOperation = operation
    }

    /**
     * Runs once per view model; later calls keep the first ids.
     */
    fun initWidgetIds(widgetIds: List<Int>) {
        if (this.widgetIds.isNotEmpty()) return
        this.widgetIds = widgetIds
        initReferenceWidget()
        viewModelScope.launch {
            val reference = referenceWidgetOptional?.first()
            if (reference != null && !widgetIds.contains(COLORSWITCH_DEFAULT_ITEM_ID)) {
                _accentColor.value = getActiveColor(reference)
                _inactiveBlackWhite.value = reference.inactiveBlackWhite
                _backgroundBlackWhite.value = reference.backgroundBlackWhite
            }
            reference?.let { _backgroundTransparency.value = 255 - it.backgroundAlpha }
            loaded = true
        }
    }

    fun refreshProVersionEnabled() {
        _proVersionEnabled.value = prefs.readProVersionEnabled()
    }

    fun onAccentColorSelected(color: Int) {
        _accentColor.value = color
        save()
    }

    fun onInactiveBlackWhiteSelected(blackWhite: Int) {
        _inactiveBlackWhite.value = blackWhite
        save()
    }

    fun onBackgroundTransparencySelected(transparency: Int) {
        _backgroundTransparency.value = transparency
        save()
    }

    fun onBackgroundBlackWhiteSelected(blackWhite: Int) {
        _backgroundBlackWhite.value = blackWhite
        save()
    }

    private fun save() {
        if (!loaded) return
        if (widgetIds.contains(COLORSWITCH_DEFAULT_ITEM_ID)) {
            prefs.saveAccentColorInApp(accentColor.value)
            prefs.saveColorInactiveBlackWhiteInApp(inactiveBlackWhite.value)
            prefs.saveBackgroundBlackWhiteInApp(backgroundBlackWhite.value)
        }
        initOperation()
        val operation = currentOperation ?: return
        viewModelScope.launch {
            finishUpdateWidgetConfig(operation)
        }
    }
}
