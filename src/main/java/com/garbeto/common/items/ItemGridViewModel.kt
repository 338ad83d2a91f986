package com.garbeto.common.items

import android.content.Context
import androidx.lifecycle.ViewModel
import com.garbeto.common.util.ItemGridViewModelDelegate
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * View model of an [ItemGridFragment]: the grid shows the items of [gridManager].
 */
abstract class ItemGridViewModel<T : Item, A> : ViewModel(), ItemGridViewModelDelegate {

    /** Null shows an empty grid. */
    abstract val gridManager: ItemGridPositionManager<T>?

    /** Whether a long press and drag moves an item. */
    val dragAndDropEnabled: MutableStateFlow<Boolean> = MutableStateFlow(false)

    open fun onItemClicked(context: Context, item: T) = item.trigger(context)

    /** Moves an item by drag and drop; [gridManager] publishes and saves the new order. */
    fun moveItem(fromIndex: Int, toIndex: Int) {
        gridManager?.moveItem(fromIndex, toIndex)
    }
}
