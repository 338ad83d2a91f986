package com.garbeto.applauncherwidget.appitems

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.appitems.FixedAppItem.Companion.EMPTY_PLACEHOLDER_ID
import com.garbeto.applauncherwidget.appitems.FixedAppItem.Companion.LONGEST_USAGE_ID
import com.garbeto.applauncherwidget.appitems.FixedAppItem.Companion.RECENTLY_USED_ID
import com.garbeto.applauncherwidget.database.WidgetDaoDelegate
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.applauncherwidget.sorting.SortingMethod
import com.garbeto.applauncherwidget.sorting.sortAlphabetically
import com.garbeto.applauncherwidget.sorting.sortLongestUsage
import com.garbeto.applauncherwidget.sorting.sortRecentlyUsed
import com.garbeto.applauncherwidget.update.UpdateManager
import com.garbeto.common.CommonDependencies
import com.garbeto.common.items.Item
import com.garbeto.common.update.UpdateResult
import com.garbeto.common.widget.CommonWidgetRepresentation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import timber.log.Timber

class DynamicAppItemHandler(widgetDaoDelegate: WidgetDaoDelegate, updateManager: UpdateManager) {

    val dynamicItemListMap: MutableMap<Int, MutableList<DynamicAppItem>> = HashMap()
    private val allFixedItemIdsMap = mutableMapOf<Int,List<String>>()
    private val sortingMethodMap = mutableMapOf<Int, SortingMethod>()

    init {
        MainScope().launch(Dispatchers.IO) {
            widgetDaoDelegate.getAll().collect { widgets ->
                Timber.d("Collect widgets and fill item lists.")
                updateManager.initialCleanupDone.await() //Synchronize with initial cleanup, otherwise itemlists might be filled in first, but changed after cleanup.
                val newItemIdsMap = widgets.associate { it.appWidgetId to it.itemIdList }
                val newSortingMethodMap = widgets.associate { it.appWidgetId to SortingMethod.fromInt(it.sortMethod) }
                var changesInThisLoop = false
                // Map equality compares contents, so slot lists are only rebuilt when some
                // widget's id list actually changed.
                if (newItemIdsMap != allFixedItemIdsMap) {
                    Timber.d("Updating items.")
                    changesInThisLoop = true
                    allFixedItemIdsMap.clear()
                    allFixedItemIdsMap.putAll(newItemIdsMap)
                    //Remove items that have been removed
                    dynamicItemListMap.keys.removeAll { !(allFixedItemIdsMap.containsKey(it)) }
                    //Add new items
                    allFixedItemIdsMap.forEach { (widgetId, itemIdList) ->
                        if (!(dynamicItemListMap.containsKey(widgetId))) {
                            //If the item list for this widgetId does not exist yet, create new List
                            dynamicItemListMap[widgetId] = MutableList(itemIdList.size) { DynamicAppItem() }
                        } else {
                            //If the item list for this widgetId already exist, add or remove items from it
                            val existingList = dynamicItemListMap.getValue(widgetId)
                            // Example: 5 item ids and 3 existing slots gives 2 new slots; the 3
                            // existing item instances are kept.
                            val difference = itemIdList.size - existingList.size
                            val newList = existingList.toMutableList()
                            if (difference > 0) {
                                repeat(difference) { newList.add(DynamicAppItem()) }
                                // A new list replaces the old one, so a list returned earlier by
                                // getWidgetItemList is not resized.
                                dynamicItemListMap[widgetId] = newList
                            } else if (difference < 0) {
                                // Shrinking removes one slot from the end per surplus slot.
                                repeat(-difference) { newList.removeAt(newList.lastIndex) }
                                dynamicItemListMap[widgetId] = newList
                            }
                        }
                    }
                }
                if (newSortingMethodMap != sortingMethodMap) {
                    changesInThisLoop = true
                    sortingMethodMap.clear()
                    sortingMethodMap.putAll(newSortingMethodMap)
                }
                if (changesInThisLoop) {
                    // Cuts the update delay short so the changes show without waiting.
                    updateManager.interruptUpdateDelay()
                } else {
                    Timber.d("No items updated, returning.")
                }
            }
        }
    }

    suspend fun updateDynamicItems(): UpdateResult {
        // References are rebuilt before the items update, so each update runs against the current
        // assignment.
        updateDynamicAppReferences()
        var result = UpdateResult.NoUpdateNeeded

        dynamicItemListMap.values.forEach {
            it.forEach {
                // Once any item reports ChangesUpdated the result stays so, but every item is
                // still updated.
                result = if (it.update() == UpdateResult.ChangesUpdated) UpdateResult.ChangesUpdated else result
            }
        }

        return result
    }

    fun getWidgetItemList(widget: CommonWidgetRepresentation): List<Item> {
        if (!(dynamicItemListMap.containsKey(widget.appWidgetId))) {
            // Creates the slot list on demand if the collector has not yet seen this widget.
            dynamicItemListMap[widget.appWidgetId] = MutableList(widget.itemIdList.size) { DynamicAppItem() }
        }
        return dynamicItemListMap.getValue(widget.appWidgetId)
    }



    fun getUsageStats(): MutableMap<String, UsageStats> {
        // 24 * 60 * 60 * 1000. Covering 365 days gives 31,536,000,000 ms.
        val dayToMillis = 86400000L
        val yearToMillis = 365 * dayToMillis
        val currentTime = System.currentTimeMillis()
        val startTime = currentTime - yearToMillis
        val usageStatsManager = CommonDependencies.application.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Throws if the service returns null.
        return usageStatsManager.queryAndAggregateUsageStats(startTime, currentTime)!!
    }

    private val dynamicAppItemReferences = HashMap<DynamicAppItem, String>()
    suspend fun updateDynamicAppReferences() {
        Timber.d("updateDynamicAppReferences()")
        // Ignored apps start out as assigned, so no dynamic slot ever picks them.
        val assignedItemIds = SharedPreferencesHandler.readIgnoredAppIds().toMutableSet()
        val assignmentMap = allFixedItemIdsMap.mapValues { MutableList(it.value.size) { null as String? } } //Create a map that represents the output structure of IDs. Initially filled with nulls, later to be filled in with actual app IDs. The map is initialized with the same size as the input ID list to ensure that all fixed item positions are observed.
        allFixedItemIdsMap.forEach { (widgetId, itemIdList) ->
            itemIdList.forEachIndexed { itemIndex, id ->
                if (id != RECENTLY_USED_ID && id != LONGEST_USAGE_ID) {
                    assignmentMap.getValue(widgetId)[itemIndex] = id //Fixed app items are put into their expected position in the assignment map.
                    assignedItemIds.add(id)
                }
            }
        }


        //Generate or update new assignment map
        val usageStats = getUsageStats()

        //Fill dynamic items sorted by recent with unassigned recently used app ids
        val unassignedRecentList = getRecentlyUsedSortedPackageNames(usageStats).toMutableList().also { it.removeAll(assignedItemIds) } //Generate list with unassigned recently used app item ids by filtering out assigned ids.
        allFixedItemIdsMap.forEach { (widgetId, itemIdList) ->
            itemIdList.forEachIndexed { itemIndex, appItemId ->
                if (appItemId == RECENTLY_USED_ID) {
                    val newId = unassignedRecentList.firstOrNull() ?: EMPTY_PLACEHOLDER_ID
                    assignmentMap.getValue(widgetId)[itemIndex] = newId //Take first unassigned and insert here.
                    // When the placeholder was used, this removal does nothing, so further
                    // recently used slots also get the placeholder.
                    unassignedRecentList.remove(newId)
                    // Recording the id here keeps longest usage slots from repeating an app
                    // already shown as recently used.
                    assignedItemIds.add(newId)
                }
            }
        }

        //Fill dynamic items sorted by longest usage with unassigned app ids
        val unassignedLongestUsageList = getLongestUsageSortedPackageNames(usageStats).toMutableList().also { it.removeAll(assignedItemIds) } //Generate list with unassigned longest usage app item ids by filtering out assigned ids.
        allFixedItemIdsMap.forEach { (widgetId, itemIdList) ->
            itemIdList.forEachIndexed { itemIndex, appItemId ->
                if (appItemId == LONGEST_USAGE_ID) {
                    val newId = unassignedLongestUsageList.firstOrNull() ?: EMPTY_PLACEHOLDER_ID
                    assignmentMap.getValue(widgetId)[itemIndex] = newId //Take first unassigned and insert here.
                    // Removing the taken id means two longest usage slots never get the same app.
                    unassignedLongestUsageList.remove(newId)
                }
            }
        }

        // Cleared before rebuilding, so items of removed widgets lose their reference and resolve
        // to the empty placeholder.
        dynamicAppItemReferences.clear()
        assignmentMap.forEach { (widgetId, itemIdList) ->
            val sortedItemIdList = itemIdList.filterNotNull().let { //Map to Item list.
                val itemList = AppLauncherDependencies.itemHolder.getItemListFromIdList(it)
                AppLauncherDependencies.itemHolder.loadAppItems(itemList)
                // getValue cannot miss, because sortingMethodMap and allFixedItemIdsMap are both
                // built from the same widget list and so share keys.
                when (sortingMethodMap.getValue(widgetId)) { //Order of Item list depends on the sorting method set for the associated widget.
                    SortingMethod.CUSTOM -> itemList
                    SortingMethod.ALPHABETICALLY -> sortAlphabetically(itemList)
                    SortingMethod.RECENTLY_USED -> sortRecentlyUsed(itemList)
                    SortingMethod.LONGEST_USAGE -> sortLongestUsage(itemList)
                }
            }
            //All dynamicItems in a widget represent a different list. In ascending order, each of these items represents the same position in their respective item list.

            sortedItemIdList.forEachIndexed { index, fixedItem ->
                dynamicAppItemReferences[dynamicItemListMap.getValue(widgetId)[index]] = fixedItem.id
            }
        }
    }

    /**
     * Falls back to the empty placeholder when the item has no reference or the referenced id is
     * not found.
     */
    fun getReferenceItem(dynamicItem: DynamicAppItem): Item {
        val refId = dynamicAppItemReferences[dynamicItem]
        if (refId != null) {
            CommonDependencies.itemHolder.getItemFromId(refId)?.let { return it }
        }
        return FixedAppItem.emptyPlaceholder()
    }


    private fun getRecentlyUsedSortedPackageNames(usageStats: Map<String, UsageStats>): List<String> {
        // Comparing b before a sorts in descending order. compareValues ranks null lowest, so
        // packages without usage stats end up last.
        val installedApps = AppLauncherDependencies.itemHolder.getAllAppPackages().sortedWith(Comparator { a, b -> //From an unsorted package list, run sort algorithms
            return@Comparator compareValues(usageStats[b]?.lastTimeVisible, usageStats[a]?.lastTimeVisible)
        })
        //The sorted list is sorted by latest last usage time descending, index 0 most recent.
        return installedApps
    }

    private fun getLongestUsageSortedPackageNames(usageStats: Map<String, UsageStats>): List<String> {
        val installedApps = AppLauncherDependencies.itemHolder.getAllAppPackages().sortedWith(Comparator { a, b -> //From an unsorted package list, run sort algorithms
            return@Comparator compareValues(usageStats[b]?.totalTimeInForeground, usageStats[a]?.totalTimeInForeground)
        })
        //The sorted list is sorted by total time in foreground descending, index 0 longest used.
        return installedApps
    }
}
