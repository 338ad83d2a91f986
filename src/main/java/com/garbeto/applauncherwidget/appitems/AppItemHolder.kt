/*
 * Keeps an in-memory list of launchable installed apps keyed by package name and resolves item ids
 * to items, answering three reserved ids with FixedAppItem's own factories instead of the list.
 * The constructor fills the list from the package manager's launcher activities. New packages
 * start with placeholder name and icon, and packages no longer reported are dropped. Real names
 * and icons are loaded later in parallel and written back into the items. update merges the
 * dynamic handler's result with the base class's.
 */
package com.garbeto.applauncherwidget.appitems

import android.content.Intent
import android.graphics.drawable.Drawable
import com.garbeto.applauncherwidget.appitems.FixedAppItem.Companion.EMPTY_PLACEHOLDER_ID
import com.garbeto.applauncherwidget.appitems.FixedAppItem.Companion.LONGEST_USAGE_ID
import com.garbeto.applauncherwidget.appitems.FixedAppItem.Companion.RECENTLY_USED_ID
import com.garbeto.common.CommonDependencies
import com.garbeto.common.items.Item
import com.garbeto.common.items.ItemHolder
import com.garbeto.common.update.UpdateResult
import com.garbeto.common.util.runWithSilentErrorHandling
import com.garbeto.common.widget.CommonWidgetRepresentation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async

class AppItemHolder(private val dynamicAppItemHandler: DynamicAppItemHandler) : ItemHolder() {
    private val _itemList: MutableList<FixedAppItem> = mutableListOf()

    /**
     * Returns a copy of the backing list, so loops over it are unaffected by later changes to
     * _itemList.
     */
    override val itemList: List<FixedAppItem> get() = _itemList.toList()

    override val itemCount: Int get() = _itemList.size

    init {
        // Runs during construction, so every launcher package is listed before any lookup.
        updateApps()
    }

    override fun getWidgetItemList(widget: CommonWidgetRepresentation): List<Item> {
        return dynamicAppItemHandler.getWidgetItemList(widget)
    }

    @Throws(NoSuchElementException::class)
    override fun getItemFromId(itemId: String): FixedAppItem {
        // Reserved ids never reach the list lookup. Any other id that isn't a listed package makes
        // first throw NoSuchElementException.
        return when (itemId) {
            RECENTLY_USED_ID -> FixedAppItem.recentlyUsed()
            EMPTY_PLACEHOLDER_ID -> FixedAppItem.emptyPlaceholder()
            LONGEST_USAGE_ID -> FixedAppItem.longestUsage()
            else -> _itemList.first { it.id == itemId }
        }
    }

    override fun getIdListFromItemList(itemList: List<Item>): List<String> {
        return itemList.map { it.id }
    }

    override fun getItemListFromIdList(idList: List<String>): List<FixedAppItem> {
        // A single unknown id makes the whole call throw.
        return idList.map { getItemFromId(it) }
    }

    override suspend fun update(): UpdateResult {
        // Both updates always run, the dynamic handler first and then the base class.
        val dynamicResult = dynamicAppItemHandler.updateDynamicItems()
        val superResult = super.update()

        // The result is NoUpdateNeeded only if both report it. For example, NoUpdateNeeded plus
        // ChangesUpdated gives ChangesUpdated.
        return if (dynamicResult == UpdateResult.NoUpdateNeeded && superResult == UpdateResult.NoUpdateNeeded) {
            UpdateResult.NoUpdateNeeded
        } else {
            UpdateResult.ChangesUpdated
        }
    }

    fun updateApps(): UpdateResult {
        var result = UpdateResult.NoUpdateNeeded
        val pm = CommonDependencies.application.packageManager
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val installedApps = pm.queryIntentActivities(intent, 0)

        for (app in installedApps) {
            // Each check sees items added earlier in this loop, so a package with several launcher
            // activities is added only once.
            if (itemList.any { it.id == app.activityInfo.packageName }) {
                continue
            }

            // Entries start with the placeholder name and icon. loadAppItems later fills in the
            // real ones.
            _itemList.add(
                FixedAppItem(
                    FixedAppItem.emptyPlaceholder().imageDrawable.value,
                    FixedAppItem.emptyPlaceholder().displayName.value,
                    app.activityInfo.packageName
                )
            )

            result = UpdateResult.ChangesUpdated
        }

        // Removals are collected here and applied after the loop.
        val listToRemove = mutableSetOf<FixedAppItem>()

        for (app in itemList) {
            // A listed package that no launcher activity reports anymore is marked for removal.
            if (installedApps.any { it.activityInfo.packageName == app.id }) {
                continue
            }

            listToRemove.add(app)

            result = UpdateResult.ChangesUpdated
        }

        _itemList.removeAll(listToRemove)

        return result
    }

    fun getAllAppPackages(): Set<String> {
        return itemList.map { it.id }.toSet()
    }

    fun contains(itemId: String): Boolean {
        return itemId in itemList.map { it.id }
    }

    fun isDeletedApp(id: String): Boolean {
        // This is true only for ids that are neither reserved nor listed, such as a package that
        // updateApps has since removed.
        return id !in listOf(EMPTY_PLACEHOLDER_ID, RECENTLY_USED_ID, LONGEST_USAGE_ID) && !contains(id)
    }

    suspend fun loadAllAppItems() {
        loadAppItems(itemList)
    }

    suspend fun loadAppItems(items: List<FixedAppItem>) {
        // Reserved and already-loaded items are skipped. Each remaining item gets its own async
        // job on the IO dispatcher, and all jobs are awaited before the loop below runs.
        val names = items.filter { it.id !in listOf(EMPTY_PLACEHOLDER_ID, RECENTLY_USED_ID, LONGEST_USAGE_ID) }
            .filterNot { it.loaded }
            .associateWith { MainScope().async(Dispatchers.IO) { loadAppItem(it) } }
            .mapValues { (_, value) -> value.await() }

        for ((item, info) in names) {
            item.setDisplayName(info.first)
            item.setImageDrawable(info.second)
        }
    }

    private fun loadAppItem(item: FixedAppItem): Pair<String, Drawable> {
        val pm = CommonDependencies.application.packageManager

        // Falls back to the placeholder name and icon if the app can't be resolved
        return runWithSilentErrorHandling(
            FixedAppItem.emptyPlaceholder().displayName.value to FixedAppItem.emptyPlaceholder().imageDrawable.value
        ) {
            val appInfo = pm.getApplicationInfo(item.id, 0)
            val label = pm.getApplicationLabel(appInfo).toString()
            val icon = pm.getApplicationIcon(item.id)

            // This is set only after all three lookups succeed. An item that fell back to the
            // placeholder stays unloaded, so a later loadAppItems call tries it again.
            item.loaded = true

            label to icon
        }
    }
}
