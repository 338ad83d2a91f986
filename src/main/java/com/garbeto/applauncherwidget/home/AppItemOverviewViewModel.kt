/*
 * Gives app item overviews their grid behaviour through AppGridViewModelDelegate and the grid
 * position manager from AppLauncherDependencies.
 */
package com.garbeto.applauncherwidget.home

import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.appitems.AppGridPositionManager
import com.garbeto.applauncherwidget.appitems.AppItem
import com.garbeto.applauncherwidget.util.AppGridViewModelDelegate
import com.garbeto.common.home.CommonItemOverviewViewModel
import com.garbeto.common.util.ItemGridViewModelDelegate

open class AppItemOverviewViewModel :
        CommonItemOverviewViewModel<AppItem>(), ItemGridViewModelDelegate by AppGridViewModelDelegate() {

    /**
     * Read from the same dependency the fragment uses to re-apply sorting on resume.
     */
    override val gridManager: AppGridPositionManager = AppLauncherDependencies.gridPositionManager

}
