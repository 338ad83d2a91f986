package com.garbeto.common.items

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the order of the items shown in a grid and applies drag and drop moves to it.
 *
 * @param placeholder the grid's empty item; the app passes it, nothing here reads it.
 */
abstract class ItemGridPositionManager<T : Item>(@Suppress("UNUSED_PARAMETER") placeholder: T) {

    abstract val initialItemList: List<T>

    /**
     * Created on first access, because subclasses set [initialItemList] after this constructor.
     */
    protected val _items: MutableStateFlow<List<T>> by lazy { MutableStateFlow(initialItemList) }

    val items: StateFlow<List<T>> get() = _items

    /** Stores the given order, e.g. as the custom order. */
    abstract fun saveItems(items: List<T>)

    /**
     * Moves the item at [fromIndex] to [toIndex], publishes the new order and saves it.
     * Indices outside the list, or equal indices, change nothing.
     */
    fun moveItem(fromIndex: Int, toIndex: Int) {
        val current = _items.value
        if (fromIndex == toIndex || fromIndex !in current.indices || toIndex !in current.indices) {
            return
        }
        val newList = current.toMutableList().apply { add(toIndex, removeAt(fromIndex)) }
        _items.value = newList
        saveItems(newList)
    }
}
