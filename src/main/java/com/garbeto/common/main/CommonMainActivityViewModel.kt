package com.garbeto.common.main

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garbeto.common.CommonDependencies
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.widget.widgetconfig.colorswitch.withoutDefaultItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Keeps the shown [UiState] of [CommonMainActivity] (in [stateHandle], so it outlives re-creation)
 * and watches the stored widgets.
 */
open class CommonMainActivityViewModel(private val stateHandle: SavedStateHandle) : ViewModel() {

    /** Null until the database has answered. */
    val widgetEntities: StateFlow<List<CommonWidgetEntity>?> =
        CommonDependencies.widgetDaoDelegate.getAll().stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Emits whenever a change of the stored widgets makes the shown state invalid. */
    val restartRequests: Flow<Unit> = widgetEntities.filterNotNull()
        .filter { shouldRestartCustomUiState(currentUiState, it) }
        .map { }

    var currentUiState: UiState
        get() = stateHandle.get<Parcelable>(KEY_UI_STATE) as? UiState ?: CommonUiState.Initial
        set(value) {
            stateHandle[KEY_UI_STATE] = value as? Parcelable
        }

    /**
     * Whether [currentUiState] must be left for Home because the stored widgets changed: true when a
     * widget the state edits no longer exists. Apps override it for their own states.
     */
    open fun shouldRestartCustomUiState(
        currentUiState: UiState,
        currentWidgetEntities: List<CommonWidgetEntity>
    ): Boolean {
        val existingIds = currentWidgetEntities.map { it.appWidgetId }
        return when (currentUiState) {
            is CommonUiState.WidgetConfigItemsUpdate -> currentUiState.widgetId !in existingIds
            is CommonUiState.WidgetConfigOrderUpdate -> currentUiState.widgetId !in existingIds
            is CommonUiState.ColorSwitch -> !existingIds.containsAll(currentUiState.widgetIds.withoutDefaultItem())
            is CommonUiState.WidgetLayout -> !existingIds.containsAll(currentUiState.widgetIds.withoutDefaultItem())
            else -> false
        }
    }

    private companion object {
        const val KEY_UI_STATE = "ui_state"
    }
}
