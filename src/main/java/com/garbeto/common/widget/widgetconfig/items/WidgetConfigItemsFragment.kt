/*
 * Adds a checkbox under each cell of the shared item grid. The checkbox reads from the model
 * whether the configured widget includes that item, and a click asks the model to toggle it.
 */
package com.garbeto.common.widget.widgetconfig.items

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.garbeto.common.baseviews.ColoredCheckbox
import com.garbeto.common.items.Item
import com.garbeto.common.items.ItemGridFragment

/**
 * The item grid of the widget config; each item has a checkbox telling whether the widget shows it.
 */
abstract class WidgetConfigItemsFragment<T : Item> : ItemGridFragment<T, Unit>() {

    abstract override val model: WidgetConfigItemsViewModel<T>

    @Composable
    override fun GridItemBottomView(item: T) {
        val context = LocalContext.current
        // The flow is remembered per item, so it is created once per item and not on every
        // recomposition. The checkbox shows unchecked until the flow emits.
        val checkedFlow = remember(item) { model.isItemChecked(item) }
        val checked by checkedFlow.collectAsState(initial = false)
        ColoredCheckbox(checked = checked, onCheckedChange = { model.onItemClicked(context, item) })
    }
}
