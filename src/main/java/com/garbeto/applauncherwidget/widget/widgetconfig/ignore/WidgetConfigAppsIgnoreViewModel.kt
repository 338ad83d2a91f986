/*
 * Backs a checklist for picking which apps are ignored, holding the checked app ids in a state
 * flow seeded from shared preferences. The UI counts come from the grid manager's items and from
 * that id set. An init collector drops ids whose apps leave the grid. checkItem toggles one id,
 * saves the whole set and interrupts the update delay. Every change swaps in a modified copy of
 * the set.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.ignore

import androidx.lifecycle.viewModelScope
import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.appitems.AppItem
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.applauncherwidget.util.AppGridViewModelDelegate
import com.garbeto.common.CommonDependencies
import com.garbeto.common.items.ItemGridPositionManager
import com.garbeto.common.items.ItemGridViewModel
import com.garbeto.common.util.ItemGridViewModelDelegate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WidgetConfigAppsIgnoreViewModel : ItemGridViewModel<AppItem, Unit>(), ItemGridViewModelDelegate {
    private val appGridDelegate: AppGridViewModelDelegate = AppGridViewModelDelegate()

    override val gridManager: ItemGridPositionManager<AppItem>
        get() = AppLauncherDependencies.gridPositionManager
    override val activeColorFlow: StateFlow<Int?> get() = appGridDelegate.activeColorFlow
    override fun useImageColorFilter(): Boolean = appGridDelegate.useImageColorFilter()

    /**
     * Counts every app in the grid, so this is the upper bound for the ignored count.
     */
    val maximumIgnoredCount: Flow<Int> = AppLauncherDependencies.gridPositionManager.items.map { it.size }
    private val checkedItemIds: MutableStateFlow<MutableSet<String>> = MutableStateFlow(SharedPreferencesHandler.readIgnoredAppIds().toMutableSet())
    val currentlyIgnoredCount: Flow<Int> = checkedItemIds.map { it.size }

    init {
        // Drop ignored ids of apps that are no longer present
        viewModelScope.launch {
            AppLauncherDependencies.gridPositionManager.items.collect {
                // Item ids are mapped again for each stored id; with ids {a, b} and items [a],
                // only {a} is kept. The pruned set is not saved here; preferences get it on the
                // next checkItem.
                checkedItemIds.update { ids -> ids.mutateValue { removeAll { id -> !it.map { item -> item.id }.contains(id) } } }
            }
        }
    }

    fun isItemCheckedFlow(item: AppItem) = checkedItemIds.map { it.contains(item.id) }
    fun checkItem(item: AppItem) {
        checkedItemIds.update { it.mutateValue { toggle(item) } }
        // Runs after update, so the saved value already includes the toggle.
        SharedPreferencesHandler.saveIgnoredAppIds(checkedItemIds.value)
        CommonDependencies.updateManager.interruptUpdateDelay()
    }

    // Applies the changes to a copy so the current state value stays untouched
    private fun <T> MutableSet<T>.mutateValue(mutateBody: MutableSet<T>.() -> Unit): MutableSet<T> {
        // MutableStateFlow compares values by equality, so changing the set in place would leave
        // the value equal to itself and emit nothing.
        val copy = this.toMutableSet()
        copy.mutateBody()
        return copy
    }

    // Toggles the item's id in the set
    private fun MutableSet<String>.toggle(item: AppItem): Boolean {
        return if (this.contains(item.id)) {
            this.remove(item.id)
        } else {
            this.add(item.id)
        }
    }
}
