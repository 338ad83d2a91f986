/*
 * Global registry of the app-specific implementations the common code reaches through its getters.
 * initApplication sets the Application. initialize stores the rest, most as Lazy so nothing is
 * built until first read. Each getter unwraps its Lazy on read or returns the object stored
 * directly. Reading a field that was never set throws UninitializedPropertyAccessException, except
 * for widgetDelegate, which hands out a forwarding object until the real one exists.
 */
package com.garbeto.common

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import com.garbeto.common.database.CommonWidgetDaoDelegate
import com.garbeto.common.items.Item
import com.garbeto.common.widget.CommonWidgetRepresentation
import com.garbeto.common.items.ItemHolder
import com.garbeto.common.proversion.CommonProVersionDisabler
import com.garbeto.common.sharedprefs.CommonSharedPreferencesHandler
import com.garbeto.common.update.CommonUpdateManager
import com.garbeto.common.util.CommonDragAndDropDelegate
import com.garbeto.common.widget.CommonWidgetProvider
import com.garbeto.common.widget.CommonWidgetSizeUpdate
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigCache
import com.garbeto.common.widget.widgetconfig.CommonWidgetDelegate
import com.garbeto.common.widget.widgetconfig.order.CommonCopyWidgetDelegate

/**
 * Registry of the app-specific implementations the common code works with.
 * [initApplication] and then [initialize] must run (in Application.onCreate) before any other
 * member is read; until then the getters throw (all but [widgetDelegate]).
 */
object CommonDependencies {

    /**
     * The setter is private, so only initApplication can assign it.
     */
    lateinit var application: Application
        private set

    /**
     * Holding Lazy wrappers defers building each implementation to the first getter read, after
     * both init calls.
     */
    private lateinit var _defineConfigCache: Lazy<CommonWidgetConfigCache>
    private lateinit var _updateConfigCache: Lazy<CommonWidgetConfigCache>
    private lateinit var _widgetSizeUpdate: Lazy<CommonWidgetSizeUpdate>
    /**
     * The item holder, DAO delegate and update manager are passed as ready instances and are
     * returned as they are.
     */
    private lateinit var _itemHolder: ItemHolder
    private lateinit var _copyWidgetDelegate: Lazy<CommonCopyWidgetDelegate>
    private lateinit var _widgetDaoDelegate: CommonWidgetDaoDelegate
    private lateinit var _widgetProviderClass: Lazy<Class<out CommonWidgetProvider>>
    private lateinit var _prefsHandler: Lazy<CommonSharedPreferencesHandler>
    private lateinit var _widgetDelegate: Lazy<CommonWidgetDelegate>
    private lateinit var _updateManager: CommonUpdateManager
    private lateinit var _proVersionDisabler: Lazy<CommonProVersionDisabler>

    /**
     * Sets only the Application; every getter other than application and widgetDelegate still
     * throws until initialize runs.
     */
    fun initApplication(app: Application) {
        application = app
    }

    /** [dragAndDropDelegate] is taken for the app's call but not kept: nothing reads it. */
    fun initialize(
        defineConfigCache: Lazy<CommonWidgetConfigCache>,
        updateConfigCache: Lazy<CommonWidgetConfigCache>,
        widgetSizeUpdate: Lazy<CommonWidgetSizeUpdate>,
        itemHolder: ItemHolder,
        dragAndDropDelegate: Lazy<CommonDragAndDropDelegate>,
        copyWidgetDelegate: Lazy<CommonCopyWidgetDelegate>,
        widgetDaoDelegate: CommonWidgetDaoDelegate,
        widgetProviderClass: Lazy<Class<out CommonWidgetProvider>>,
        prefsHandler: Lazy<CommonSharedPreferencesHandler>,
        widgetDelegate: Lazy<CommonWidgetDelegate>,
        updateManager: CommonUpdateManager,
        proVersionDisabler: Lazy<CommonProVersionDisabler>,
    ) {
        // Only the wrappers are stored and no value is read, so initialize constructs nothing. A
        // second call replaces every stored reference.
        _defineConfigCache = defineConfigCache
        _updateConfigCache = updateConfigCache
        _widgetSizeUpdate = widgetSizeUpdate
        _itemHolder = itemHolder
        _copyWidgetDelegate = copyWidgetDelegate
        _widgetDaoDelegate = widgetDaoDelegate
        _widgetProviderClass = widgetProviderClass
        _prefsHandler = prefsHandler
        _widgetDelegate = widgetDelegate
        _updateManager = updateManager
        _proVersionDisabler = proVersionDisabler
    }

    /** Config cache of the widget being defined (configure intent). */
    val defineConfigCache: CommonWidgetConfigCache get() = _defineConfigCache.value

    /** Config cache of an existing widget being changed. */
    val updateConfigCache: CommonWidgetConfigCache get() = _updateConfigCache.value

    /**
     * Each Lazy-backed getter calls value, so the first read builds the instance and later reads
     * return that same one.
     */
    val widgetSizeUpdate: CommonWidgetSizeUpdate get() = _widgetSizeUpdate.value

    val itemHolder: ItemHolder get() = _itemHolder

    val copyWidgetDelegate: CommonCopyWidgetDelegate get() = _copyWidgetDelegate.value

    val widgetDaoDelegate: CommonWidgetDaoDelegate get() = _widgetDaoDelegate

    val widgetProviderClass: Class<out CommonWidgetProvider> get() = _widgetProviderClass.value

    val prefsHandler: CommonSharedPreferencesHandler get() = _prefsHandler.value

    /**
     * A host may create the widget receiver (and so the widget) before Application.onCreate; until
     * [initialize] ran, the widget gets [ForwardingWidgetDelegate], which calls the registered one.
     */
    val widgetDelegate: CommonWidgetDelegate
        get() = if (::_widgetDelegate.isInitialized) _widgetDelegate.value else ForwardingWidgetDelegate

    val updateManager: CommonUpdateManager get() = _updateManager

    /**
     * Like the other Lazy getters, this throws until initialize has stored the wrapper.
     */
    val proVersionDisabler: CommonProVersionDisabler get() = _proVersionDisabler.value
}

/**
 * Each override reads CommonDependencies.widgetDelegate at call time, not at creation. Once
 * initialize has run, every call reaches the registered delegate with unchanged arguments.
 */
private object ForwardingWidgetDelegate : CommonWidgetDelegate {
    override fun getDisplayColor(widget: CommonWidgetRepresentation, item: Item, isActive: Boolean) =
        CommonDependencies.widgetDelegate.getDisplayColor(widget, item, isActive)

    /**
     * Composable calls are forwarded as well, so a widget created before initialization still
     * draws through whichever delegate is registered when it composes.
     */
    @Composable
    override fun WidgetImageBoxContent(
        widget: CommonWidgetRepresentation, item: Item, rowHeight: Float, columnWidth: Float,
        imageBoxTopPadding: Float, imageBoxBottomPadding: Float, imageBoxHorizontalPadding: Float,
    ) = CommonDependencies.widgetDelegate.WidgetImageBoxContent(
        widget, item, rowHeight, columnWidth, imageBoxTopPadding, imageBoxBottomPadding, imageBoxHorizontalPadding
    )

    @Composable
    override fun WidgetConfigImageBoxContent(
        widget: CommonWidgetRepresentation, item: Item, drawable: Drawable, rowHeight: Float, columnWidth: Float,
        imageBoxTopPadding: Float, imageBoxBottomPadding: Float, imageBoxHorizontalPadding: Float,
    ) = CommonDependencies.widgetDelegate.WidgetConfigImageBoxContent(
        widget, item, drawable, rowHeight, columnWidth, imageBoxTopPadding, imageBoxBottomPadding, imageBoxHorizontalPadding
    )
}
