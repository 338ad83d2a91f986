/*
 * Keeps the app widget's configuration in a state flow and in step with the app list. Each time
 * the grid position manager emits items, selected ids of deleted apps become the empty placeholder
 * id; sorting changes publish a copy, and resets take the sort method from the stored widget.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig

import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.appitems.FixedAppItem
import com.garbeto.applauncherwidget.appitems.FixedAppItem.Companion.EMPTY_PLACEHOLDER_ID
import com.garbeto.applauncherwidget.database.WidgetEntity
import com.garbeto.applauncherwidget.sorting.SortingMethod
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.WidgetConfigState
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WidgetConfigCache : CommonWidgetConfigCache() {
    override val _widgetConfigStateFlow: MutableStateFlow<WidgetConfigState> =
        MutableStateFlow(AppWidgetConfigState())

    override val emptyItem: FixedAppItem = FixedAppItem.emptyPlaceholder()

    init {
        MainScope().launch {
            AppLauncherDependencies.gridPositionManager.items.collect {
                // Checking first means the state is rewritten only when some selected id belongs
                // to a deleted app.
                val isContainingRemovedApp =
                    widgetConfigStateFlow.value.selectedWidgetItemIds.any {
                        AppLauncherDependencies.itemHolder.isDeletedApp(it)
                    }
                if (isContainingRemovedApp) {
                    // Replace selected apps that were removed with the empty placeholder
                    updateWidgetConfigState {
                        // Positions are kept, e.g. [a, b] with b deleted becomes [a,
                        // EMPTY_PLACEHOLDER_ID].
                        it.selectedWidgetItemIds.replaceAll { selectedId ->
                            if (AppLauncherDependencies.itemHolder.isDeletedApp(selectedId))
                                EMPTY_PLACEHOLDER_ID
                            else
                                selectedId
                        }
                    }
                }
            }
        }
    }

    fun setSortingMethod(sortingMethod: SortingMethod) {
        _widgetConfigStateFlow.update {
            (it as AppWidgetConfigState).deepCopy().apply {
                this.sortingMethod = sortingMethod
            }
        }
    }

    override fun customResetUpdate(
        widgetConfigState: WidgetConfigState,
        widget: CommonWidgetEntity?
    ) {
        (widgetConfigState as AppWidgetConfigState).apply {
            // Mutates the given state in place, using ALPHABETICALLY when widget is null or not a
            // WidgetEntity.
            sortingMethod = (widget as? WidgetEntity)?.let { SortingMethod.fromInt(it.sortMethod) }
                ?: SortingMethod.ALPHABETICALLY
        }
    }
}
