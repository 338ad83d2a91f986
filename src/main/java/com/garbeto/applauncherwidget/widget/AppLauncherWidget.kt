/*
 * Supplies the app-launcher parts of the shared widget base: which widget ids exist, how a stored
 * entity becomes a representation, and what a tap on an item does. Every click action runs
 * AppItemClickAction with an item id under PARAM_ITEM_ID. For a dynamic item, that id belongs to
 * the item it currently refers to, and it is read as Compose state so the action follows changes.
 */
package com.garbeto.applauncherwidget.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback
import com.garbeto.applauncherwidget.appitems.DynamicAppItem
import com.garbeto.applauncherwidget.database.WidgetEntity
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.items.Item
import com.garbeto.common.widget.CommonWidget
import com.garbeto.common.widget.CommonWidgetRepresentation

class AppLauncherWidget : CommonWidget() {

    override fun getExistingIds(context: Context): List<Int> {
        // Only ids bound to AppLauncherWidgetProvider are returned, so widgets of other providers
        // are left out.
        val componentName = ComponentName(context, AppLauncherWidgetProvider::class.java)
        return AppWidgetManager.getInstance(context)
            .getAppWidgetIds(componentName)
            .toList()
    }
    /**
     * The entity must be this module's WidgetEntity, because the cast accepts no other type.
     */
    override fun getRepresentation(widgetEntity: CommonWidgetEntity): CommonWidgetRepresentation =
        WidgetRepresentation.fromWidgetEntity(widgetEntity as WidgetEntity)

    @Composable
    override fun getOnClickAction(item: Item): Action {
        return if (item is DynamicAppItem) {
            // Dynamic items launch whatever item they currently point to
            val referenceItem = item.referenceItem.collectAsState()
            // Because referenceItem is collected as state, a new reference value causes
            // recomposition and rebuilds this action with the new id.
            actionRunCallback(
                callbackClass = AppItemClickAction::class.java,
                parameters = actionParametersOf(
                    ActionParameters.Key<String>(PARAM_ITEM_ID) to referenceItem.value.id
                )
            )
        } else {
            actionRunCallback(
                callbackClass = AppItemClickAction::class.java,
                parameters = actionParametersOf(
                    ActionParameters.Key<String>(PARAM_ITEM_ID) to item.id
                )
            )
        }
    }

}
