package com.garbeto.common.home

import com.garbeto.common.items.Item
import com.garbeto.common.items.ItemGridFragment

/**
 * The grid of all items (Home): a tap triggers an item.
 */
abstract class CommonItemOverviewFragment<T : Item> : ItemGridFragment<T, Unit>() {

    abstract override val model: CommonItemOverviewViewModel<T>
}
