/*
 * Wraps another Item chosen by dynamicAppItemHandler and shows that item's display name and image
 * as its own. update() replaces the reference when the handler returns an item with a different
 * id, then starts main-thread collectors that pass on the reference's later changes. trigger() is
 * passed straight to whichever reference is current.
 */
package com.garbeto.applauncherwidget.appitems

import android.content.Context
import android.graphics.drawable.Drawable

import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.common.items.Item
import com.garbeto.common.update.UpdateResult

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DynamicAppItem(override val id: String = "") : AppItem {
    /**
     * Starts as the empty placeholder, so before the first update() the item shows an empty name
     * and the placeholder image, and trigger() does nothing.
     */
    private val _referenceItem =
        MutableStateFlow<Item>(FixedAppItem.emptyPlaceholder())
    val referenceItem = _referenceItem.asStateFlow()

    /**
     * Seeded from the placeholder's values; after that, only update() and the collectors it
     * launches write to it.
     */
    private val _imageDrawable = MutableStateFlow(referenceItem.value.imageDrawable.value)
    override val imageDrawable: StateFlow<Drawable> = _imageDrawable.asStateFlow()
    private val _displayName = MutableStateFlow(referenceItem.value.displayName.value)
    override val displayName: StateFlow<String> = _displayName.asStateFlow()

    private val isActive = MutableStateFlow(false).asStateFlow()

    // Holds the collectors of the current reference; replaced when the reference changes.
    private var referenceScope = MainScope()

    override fun isActive(): StateFlow<Boolean> = isActive

    override fun trigger(context: Context) = referenceItem.value.trigger(context)

    override fun update(): UpdateResult {
        val newItem = AppLauncherDependencies.dynamicAppItemHandler.getReferenceItem(this)
        // Only the id decides. If the handler returns a different instance with the same id as the
        // current one, it is not adopted and the running collectors stay in place.
        return if (referenceItem.value.id == newItem.id){
            UpdateResult.NoUpdateNeeded
        }else{
            _referenceItem.value = newItem
            // Copied directly so the new values show at once, before the launched collectors are
            // dispatched on the main thread.
            _imageDrawable.value = referenceItem.value.imageDrawable.value
            _displayName.value = referenceItem.value.displayName.value

            // Keeps following later name and image changes of the reference, not just the values
            // copied above. The previous reference's collectors stop first.
            referenceScope.cancel()
            referenceScope = MainScope()
            referenceScope.launch {
                referenceItem.value.imageDrawable.collect{
                    _imageDrawable.value = it
                }
            }
            referenceScope.launch {
                referenceItem.value.displayName.collect{
                    _displayName.value = it
                }
            }
            UpdateResult.ChangesUpdated
        }
    }
}
