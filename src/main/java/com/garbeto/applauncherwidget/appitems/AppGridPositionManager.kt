/*
 * Keeps the widget's app grid ordered by the sorting method stored in shared preferences.
 * Construction registers this instance with the UpdateManager, then, on the main coroutine scope,
 * loads all app items and reapplies the stored method; update() does the same after refreshing the
 * list it sorts from. Each sort function writes its result into _items and records its method, so
 * executeStoredSortingMethod can replay the last choice. Custom order is kept as a list of app ids
 * and is reconciled with the current item list each time it is applied.
 */
package com.garbeto.applauncherwidget.appitems

import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.applauncherwidget.sorting.SortingMethod
import com.garbeto.applauncherwidget.sorting.sortAlphabetically
import com.garbeto.applauncherwidget.sorting.sortLongestUsage
import com.garbeto.applauncherwidget.sorting.sortRecentlyUsed
import com.garbeto.applauncherwidget.update.UpdateManager
import com.garbeto.common.items.ItemGridPositionManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AppGridPositionManager(
    updateManager: UpdateManager,
    private val itemHolder: AppItemHolder,
) : ItemGridPositionManager<AppItem>(FixedAppItem.emptyPlaceholder()) {

    override val initialItemList: List<FixedAppItem> = itemHolder.itemList
    /**
     * Every sort reads from this list. Only update() replaces it, so until then sorts use the list
     * taken at construction.
     */
    private var currentItemList: List<FixedAppItem> = initialItemList

    init {
        updateManager.gridPositionManager = this
        MainScope().launch {
            itemHolder.loadAllAppItems()
            executeStoredSortingMethod()
        }
    }

    override fun saveItems(items: List<AppItem>) {
        SharedPreferencesHandler.saveSortedAppIds(items.map { it.id })
    }

    fun sortCustom() {
        val entries = SharedPreferencesHandler.readSortedAppIds()

        if (entries.isEmpty()) { //custom order has not been set/used yet
            val sortedItems = sortAlphabetically(currentItemList)
            _items.value = sortedItems
            SharedPreferencesHandler.saveSortedAppIds(sortedItems.map { it.id })
        } else { //custom order has already been set/used
            // drop ids of apps that are gone, append ids of apps not yet in the stored order
            val correctedEntries = entries.toMutableList().apply {
                // For example, stored ids [a, b, c] with current items b, c and d become [b, c]
                // here and [b, c, d] after the next line. Appended ids keep the current list's
                // order.
                removeAll { currentItemList.none { app -> app.id == it } }
                addAll(currentItemList.map { it.id }.filter { entries.none { entry -> entry == it } })
            }

            // The ids are written back only when reconciliation changed them.
            if (entries != correctedEntries) {
                SharedPreferencesHandler.saveSortedAppIds(correctedEntries)
            }

            _items.value = itemHolder.getItemListFromIdList(correctedEntries)
        }

        SharedPreferencesHandler.saveSortingMethod(SortingMethod.CUSTOM)
    }

    fun sortAlphabetically() {
        _items.value = sortAlphabetically(currentItemList)
        SharedPreferencesHandler.saveSortingMethod(SortingMethod.ALPHABETICALLY)
    }

    fun sortRecentlyUsed() {
        _items.value = sortRecentlyUsed(currentItemList)
        SharedPreferencesHandler.saveSortingMethod(SortingMethod.RECENTLY_USED)
    }

    fun sortLongestUsage() {
        _items.value = sortLongestUsage(currentItemList)
        SharedPreferencesHandler.saveSortingMethod(SortingMethod.LONGEST_USAGE)
    }

    fun update() {
        // The list is taken before the reload starts, because the reload and re-sort run later in
        // the launched coroutine.
        currentItemList = itemHolder.itemList
        MainScope().launch {
            itemHolder.loadAllAppItems()
            executeStoredSortingMethod()
        }
    }

    fun executeStoredSortingMethod() {
        when (SharedPreferencesHandler.readSortingMethod()) {
            SortingMethod.CUSTOM -> sortCustom()
            SortingMethod.ALPHABETICALLY -> sortAlphabetically()
            SortingMethod.RECENTLY_USED -> sortRecentlyUsed()
            SortingMethod.LONGEST_USAGE -> sortLongestUsage()
        }
    }
}
