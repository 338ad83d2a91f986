package com.garbeto.common.home

import com.garbeto.common.items.Item
import com.garbeto.common.items.ItemGridViewModel

/**
 * View model of the grid of all items (Home).
 */
abstract class CommonItemOverviewViewModel<T : Item> : ItemGridViewModel<T, Unit>()
