/*
 * Builds the define-mode apps configuration model: its state is backed by the define config cache
 * unless another cache is passed in, and its grid-item behaviour is delegated to an app grid
 * helper.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.apps

import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.appitems.AppItem
import com.garbeto.applauncherwidget.util.AppGridViewModelDelegate
import com.garbeto.common.CommonDependencies
import com.garbeto.common.items.ItemGridPositionManager
import com.garbeto.common.util.ItemGridViewModelDelegate
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache

class WidgetConfigAppsDefineViewModel(
    widgetConfigCache: CommonWidgetConfigCache =
        CommonDependencies.defineConfigCache
) : WidgetConfigAppsViewModel(
        widgetConfigCache
    ),
    ItemGridViewModelDelegate by AppGridViewModelDelegate()
{
    /**
     * A getter, so each read returns the grid manager the dependency holder currently exposes.
     */
    override val gridManager: ItemGridPositionManager<AppItem> get() = AppLauncherDependencies.gridPositionManager
}
