/*
 * Decides, for the launcher widget's own UI states, whether the main screen should restart its
 * custom UI state; all other states are handed to the shared base view model.
 */
package com.garbeto.applauncherwidget.main

import androidx.lifecycle.SavedStateHandle

import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.main.CommonMainActivityViewModel
import com.garbeto.common.main.UiState
import com.garbeto.common.widget.widgetconfig.getRelevantWidgetsForConfigOrder

class MainActivityViewModel(stateHandle: SavedStateHandle) : CommonMainActivityViewModel(stateHandle) {

    override fun shouldRestartCustomUiState(
        currentUiState: UiState,
        currentWidgetEntities: List<CommonWidgetEntity>
    ): Boolean {
        return when (currentUiState) {
            is AppLauncherUiState -> when (currentUiState) {
                AppLauncherUiState.WidgetConfigSortDefine -> false
                is AppLauncherUiState.WidgetConfigSortUpdate -> { // New widget was added, user selected sorting for it
                    // Restart only when the widget being sorted is no longer among the widgets
                    // relevant for config order, for example when widget 7 is missing from that
                    // list; the define and ignore states never restart.
                    !getRelevantWidgetsForConfigOrder(currentWidgetEntities).any {
                        it.appWidgetId == currentUiState.widgetId
                    }
                }
                AppLauncherUiState.WidgetConfigIgnore -> false
            }
            else -> super.shouldRestartCustomUiState(currentUiState, currentWidgetEntities)
        }
    }
}
