/*
 * Keeps one shared composable lambda that shows the alphabetical sorting option in cyan with a
 * no-op callback; as an object field it is created once.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.order

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.garbeto.applauncherwidget.sorting.SortingMethod

object ComposableSingletons {
    internal val alphabeticalSortingMethodContent: @Composable (ColumnScope.() -> Unit) =
        { SortingMethodContent(SortingMethod.ALPHABETICALLY, Color.Cyan, {}) }
}
