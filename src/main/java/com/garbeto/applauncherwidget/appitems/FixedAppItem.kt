/*
 * Represents an item with a fixed id whose name and image are held in flows that can be set from
 * outside. Triggering it does one of three things: nothing for the empty placeholder, a toast for
 * the two sorting-method items, or, for any other id, it counts the action in shared preferences
 * and launches the app whose package name is the id. The companion builds the three special items
 * from app resources. update() never reports a change.
 */
package com.garbeto.applauncherwidget.appitems

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources

import com.garbeto.applauncherwidget.R
import com.garbeto.applauncherwidget.dialogs.appNotFoundErrorText
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.common.CommonDependencies
import com.garbeto.common.update.UpdateResult
import com.garbeto.common.util.runWithErrorDialogHandling
import com.garbeto.common.util.startActivityWithErrorHandling

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class FixedAppItem(
    imageDrawableInitial: Drawable,
    displayNameInitial: String,
    override val id: String
) : AppItem {
    private val _imageDrawable = MutableStateFlow<Drawable>(imageDrawableInitial)
    override val imageDrawable: StateFlow<Drawable> = _imageDrawable.asStateFlow()
    private val _displayName = MutableStateFlow(displayNameInitial)
    override val displayName: StateFlow<String> = _displayName.asStateFlow()

    private val isActive = MutableStateFlow(false).asStateFlow()

    override fun isActive(): StateFlow<Boolean> = isActive

    //loading state flag
    var loaded = false

    override fun trigger(context: Context) {
        // The id checks run in order, and each special id returns early. Only ids that are not one
        // of the three constants reach the counter and the launch.
        if (id == EMPTY_PLACEHOLDER_ID) {
            //nothing to do here
            return
        }

        if (id == RECENTLY_USED_ID) {
            Toast.makeText(context, context.getString(R.string.widget_config_recently_toast), Toast.LENGTH_LONG).show()
            return
        }

        if (id == LONGEST_USAGE_ID) {
            Toast.makeText(
                context,
                context.getString(R.string.widget_config_longest_usage_toast),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        //update number of actions since last interstitial
        val actionsSinceLastInterstitial =
            SharedPreferencesHandler.readActionsSinceLastInterstitial()
        // The count goes up before the launch is tried, so a package with no launch intent still
        // counts. For example, a stored 4 becomes 5 even if the launch then fails.
        SharedPreferencesHandler.saveActionsSinceLastInterstitial(actionsSinceLastInterstitial + 1)


        //start the app
        runWithErrorDialogHandling(context, appNotFoundErrorText()) {
            // The id is used as the package name. A null launch intent becomes an exception thrown
            // inside runWithErrorDialogHandling, which is given the app-not-found text.
            val intent = context.packageManager.getLaunchIntentForPackage(id)
                ?: throw IllegalStateException("Did not find launch intent for $id")

            startActivityWithErrorHandling(context, intent, appNotFoundErrorText())
        }
    }

    /**
     * The name and image of a fixed item change only through the setters below, never through
     * update().
     */
    override fun update(): UpdateResult {
        //cannot update this item. just return
        return UpdateResult.NoUpdateNeeded
    }

    /**
     * Writes to the flow behind displayName, so collectors, such as a DynamicAppItem that follows
     * this item, receive the new value.
     */
    fun setDisplayName(displayName: String) {
        this._displayName.value = displayName
    }

    fun setImageDrawable(imageDrawable: Drawable) {
        this._imageDrawable.value = imageDrawable
    }

    companion object {
        /**
         * If the drawable resource is missing, requireNotNull throws an IllegalArgumentException
         * here. The empty name is what a DynamicAppItem shows before its first update.
         */
        fun emptyPlaceholder() = FixedAppItem(
            requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.empty_placeholder)),
            "", EMPTY_PLACEHOLDER_ID
        )

        fun recentlyUsed(): FixedAppItem = FixedAppItem(
            requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.schedule_24dp)),
            CommonDependencies.application.getString(R.string.sorting_method_recently_used), RECENTLY_USED_ID
        )

        fun longestUsage(): FixedAppItem = FixedAppItem(
            requireNotNull(AppCompatResources.getDrawable(CommonDependencies.application, R.drawable.timelapse_24dp)),
            CommonDependencies.application.getString(R.string.sorting_method_longest_usage), LONGEST_USAGE_ID
        )

        /**
         * These ids are matched in trigger(). Any other id is treated as a package name.
         */
        const val EMPTY_PLACEHOLDER_ID = "item_empty_placeholder"
        const val RECENTLY_USED_ID = "app_item_recently_used"
        const val LONGEST_USAGE_ID = "app_item_longest_usage"
    }
}
