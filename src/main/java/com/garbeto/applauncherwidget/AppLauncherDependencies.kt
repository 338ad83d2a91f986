/*
 * Gives typed access to the app's shared objects. Two of them are stored here by initialize. The
 * rest are read from CommonDependencies and cast to this app's concrete classes on each access.
 */
package com.garbeto.applauncherwidget

import com.garbeto.applauncherwidget.appitems.AppGridPositionManager
import com.garbeto.applauncherwidget.appitems.AppItemHolder
import com.garbeto.applauncherwidget.appitems.DynamicAppItemHandler
import com.garbeto.applauncherwidget.database.WidgetDaoDelegate
import com.garbeto.applauncherwidget.update.UpdateManager
import com.garbeto.common.CommonDependencies

/**
 * initialize must run before dynamicAppItemHandler or gridPositionManager is read; the lateinit
 * fields throw until then.
 */
object AppLauncherDependencies {

    private lateinit var _dynamicAppItemHandler: DynamicAppItemHandler
    private lateinit var _gridPositionManager: Lazy<AppGridPositionManager>

    val dynamicAppItemHandler: DynamicAppItemHandler
        get() {
            return _dynamicAppItemHandler
        }

    val widgetDaoDelegate: WidgetDaoDelegate
        get() {
            // The cast throws ClassCastException if CommonDependencies holds a different
            // implementation; the same holds for updateManager and itemHolder.
            return CommonDependencies.widgetDaoDelegate as WidgetDaoDelegate
        }

    val updateManager: UpdateManager
        get() {
            return CommonDependencies.updateManager as UpdateManager
        }

    val itemHolder: AppItemHolder
        get() {
            return CommonDependencies.itemHolder as AppItemHolder
        }

    val gridPositionManager: AppGridPositionManager
        get() {
            return _gridPositionManager.value
        }

    fun initialize(
        dynamicAppItemHandlerInjection: DynamicAppItemHandler,
        gridPositionManagerInjection: AppGridPositionManager
    ) {
        _dynamicAppItemHandler = dynamicAppItemHandlerInjection
        // The caller has already constructed the manager, so this Lazy only returns that instance
        // on the first read of gridPositionManager.
        _gridPositionManager = lazy { gridPositionManagerInjection }
    }
}
