/*
 * Base screen for choosing which apps a widget shows, built on the generic items configuration
 * fragment. On every resume it reapplies the stored sorting method to the shared app grid. Above
 * the grid it draws selectors whose values and limits come from the view model's state streams,
 * and it sends the user's choices back to that model. Subclasses supply the concrete model.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.apps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.appitems.AppItem
import com.garbeto.common.widget.widgetconfig.items.WidgetConfigItemsFragment

abstract class WidgetConfigAppsFragment: WidgetConfigItemsFragment<AppItem>() {

    override val limitMaxDimension = false

    override fun onResume() {
        super.onResume()
        // Runs after the base resume work, so returning to this screen reorders the shared grid
        // with the last stored sorting method.
        AppLauncherDependencies.gridPositionManager.executeStoredSortingMethod()
    }

    @Composable
    override fun GridTopView() {
        val recently by model.recentlyCurrentValue.collectAsState()
        val longestUsage by model.longestUsageCurrentValue.collectAsState()
        // For example, with 3 recent apps and 2 free spaces, the recent selector allows up to 5.
        val freeSpaces by model.freeSpaces.collectAsState()
        val currentFixedCount by model.currentFixedCount.collectAsState()
        // Starts at 0 until the first value arrives, so until then the fixed selector's maximum is
        // 0.
        val maximumFixedCount by model.maximumFixedCount.collectAsState(0)
        // Each selector may grow into the currently free grid spaces
        AppsSelectionView(
            recentlyCurrentValue = recently,
            recentlyMaxValue = recently + freeSpaces,
            onRecentlyValueSelected = { model.onRecentlyValueSelected(it) },
            longestUsageCurrentValue = longestUsage,
            longestUsageMaxValue = longestUsage + freeSpaces,
            onLongestUsageValueSelected = { model.onLongestUsageValueSelected(it) },
            fixedCurrentValue = currentFixedCount,
            fixedMaxValue = maximumFixedCount,
        )
    }

    abstract override val model: WidgetConfigAppsViewModel
}
