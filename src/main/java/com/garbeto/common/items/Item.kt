package com.garbeto.common.items

import android.content.Context
import android.graphics.drawable.Drawable
import com.garbeto.common.update.UpdateResult
import kotlinx.coroutines.flow.StateFlow

/**
 * One entry of an item grid or widget, e.g. an app.
 */
interface Item {
    val id: String
    val imageDrawable: StateFlow<Drawable>
    val displayName: StateFlow<String>

    fun isActive(): StateFlow<Boolean>

    /** Runs the item's action, e.g. launches the app. */
    fun trigger(context: Context)

    /** Refreshes the item's state; ChangesUpdated when something visible changed. */
    fun update(): UpdateResult
}
