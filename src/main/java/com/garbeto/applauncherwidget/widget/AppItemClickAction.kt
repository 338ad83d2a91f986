/*
 * Runs when a widget item is tapped: it reads the item id from the click parameters, looks the
 * item up in the shared item holder and triggers it with the given context. If the id is missing,
 * it reports an error instead.
 */
package com.garbeto.applauncherwidget.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.common.widget.CommonWidget

class AppItemClickAction : ActionCallback {

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        // The key name must match the one AppLauncherWidget.getOnClickAction writes, PARAM_ITEM_ID
        // from CommonWidget.
        val itemId = parameters[ActionParameters.Key<String>(CommonWidget.PARAM_ITEM_ID)]
        if (itemId != null) {
            val item = AppLauncherDependencies.itemHolder.getItemFromId(itemId)
            item.trigger(context)
        } else {
            logCrashlyticsAndTimber(ErrorReportingThrowable("Missing app item id parameter."))
        }
    }

}
