package com.garbeto.common.items

import com.garbeto.common.update.UpdateResult
import com.garbeto.common.widget.CommonWidgetRepresentation

/**
 * Holds all items and resolves item ids to items.
 */
abstract class ItemHolder {
    abstract val itemList: List<Item>
    abstract val itemCount: Int

    /** The items a widget shows, one per slot of its item id list. */
    abstract fun getWidgetItemList(widget: CommonWidgetRepresentation): List<Item>

    abstract fun getItemFromId(itemId: String): Item?

    abstract fun getIdListFromItemList(itemList: List<Item>): List<String>

    abstract fun getItemListFromIdList(idList: List<String>): List<Item>

    /**
     * Calls update() of every item in [itemList]; ChangesUpdated if any of them changed.
     */
    open suspend fun update(): UpdateResult {
        var result = UpdateResult.NoUpdateNeeded
        itemList.forEach {
            if (it.update() == UpdateResult.ChangesUpdated) {
                result = UpdateResult.ChangesUpdated
            }
        }
        return result
    }
}
