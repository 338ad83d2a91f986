/*
 * Starts the launcher widget app. On creation it registers a receiver for package install and
 * removal broadcasts. In initDeps it builds the shared objects and hands them to
 * CommonDependencies and AppLauncherDependencies. One WidgetDaoDelegate, UpdateManager and
 * AppItemHolder are each created once and passed to several consumers, so those consumers share
 * them. CommonDependencies is filled before AppLauncherDependencies, whose getters read back
 * through it, and the update loop starts after both.
 */
package com.garbeto.applauncherwidget

import android.content.Intent
import android.content.IntentFilter
import com.garbeto.applauncherwidget.appitems.AppGridPositionManager
import com.garbeto.applauncherwidget.appitems.AppItemHolder
import com.garbeto.applauncherwidget.appitems.DynamicAppItemHandler
import com.garbeto.applauncherwidget.database.WidgetDaoDelegate
import com.garbeto.applauncherwidget.proversion.ProVersionDisabler
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.applauncherwidget.sharedprefs.updateSharedPrefsVersion
import com.garbeto.applauncherwidget.update.PackageUpdateBroadcastReceiver
import com.garbeto.applauncherwidget.update.UpdateManager
import com.garbeto.applauncherwidget.util.DragAndDropDelegate
import com.garbeto.applauncherwidget.widget.AppLauncherWidgetProvider
import com.garbeto.applauncherwidget.widget.WidgetSizeUpdate
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigCache
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetDelegate
import com.garbeto.applauncherwidget.widget.widgetconfig.order.CopyWidgetDelegate
import com.garbeto.common.CommonApplication
import com.garbeto.common.CommonDependencies

class AppLauncherApplication: CommonApplication() {

    //Initialize the update listener
    override fun onCreate() {
        super.onCreate()

        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry a package: URI as data, and an intent with data only matches a
        // filter that names its scheme, so without this line neither action would arrive.
        filter.addDataScheme("package")
        registerReceiver(PackageUpdateBroadcastReceiver(), filter)
    }

    //Initialize the dependencies required by the common module

    override fun initDeps()
    {
        val widgetDaoDelegate = WidgetDaoDelegate()

        val updateManager = UpdateManager()

        val dynamicAppItemHandler = DynamicAppItemHandler(widgetDaoDelegate, updateManager)
        val itemHolder = AppItemHolder(dynamicAppItemHandler)

        // Each lazy lambda runs on the first read of its value; the two WidgetConfigCache lambdas
        // give two separate caches.
        CommonDependencies.initialize(
            lazy { WidgetConfigCache() },
            lazy { WidgetConfigCache() },
            lazy { WidgetSizeUpdate() },
            itemHolder,
            lazy { DragAndDropDelegate },
            lazy { CopyWidgetDelegate },
            widgetDaoDelegate,
            lazy { AppLauncherWidgetProvider::class.java },
            lazy { SharedPreferencesHandler },
            lazy { WidgetDelegate },
            updateManager,
            lazy { ProVersionDisabler(widgetDaoDelegate) }
        )

        // AppLauncherDependencies.updateManager reads from CommonDependencies, so this call must
        // follow the one above; the AppGridPositionManager is built here rather than deferred.
        AppLauncherDependencies.initialize(dynamicAppItemHandler, AppGridPositionManager(AppLauncherDependencies.updateManager, itemHolder))

        updateManager.startUpdateLoop()
    }

    override fun customUpdateSharedPrefsVersion() {
        updateSharedPrefsVersion()
    }
}
