/*
 * Adapts the shared color-switch view model to this app's widgets. It loads one reference widget
 * from the database, builds a ColorUpdate from the current color state and applies that update to
 * every selected widget. The selected ids may include a default item id that stands for the in-app
 * colors; it is removed before any database lookup. Saving is delegated to the given
 * WidgetConfigSaver.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.colorswitch

import com.garbeto.applauncherwidget.database.DatabaseHolder
import com.garbeto.applauncherwidget.database.WidgetEntity
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaver
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigSaverDelegate
import com.garbeto.common.widget.widgetconfig.colorswitch.COLORSWITCH_DEFAULT_ITEM_ID
import com.garbeto.common.widget.widgetconfig.colorswitch.CommonColorSwitchViewModel
import com.garbeto.common.widget.widgetconfig.colorswitch.withoutDefaultItem

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class ColorSwitchViewModel(
    saver: WidgetConfigSaver = WidgetConfigSaverDelegate()
) : CommonColorSwitchViewModel<
        WidgetEntity,
        WidgetConfigOperation.ColorUpdate
        >(), WidgetConfigSaver by saver {

    override fun initReferenceWidget() {
        // If only the default item is selected, no reference widget is set.
        widgetIds.withoutDefaultItem().firstOrNull()?.let {
            // Null emissions, such as a missing row, are dropped.
            referenceWidgetOptional = DatabaseHolder.database.widgetDao().get(it).filterNotNull()
        }
    }

    override fun initOperation() {
        // The transparency is passed as 255 minus its value: 0 becomes 255, and 55 becomes 200.
        setOperation(
            WidgetConfigOperation.ColorUpdate(
                accentColor.value,
                inactiveBlackWhite.value,
                255 - backgroundTransparency.value,
                backgroundBlackWhite.value
            )
        )
    }

    override suspend fun finishUpdateWidgetConfig(operation: WidgetConfigOperation.ColorUpdate) {
        // Only the first emission of the query is used, and null entries are skipped.
        updateWidgets(
            DatabaseHolder.database.widgetDao().get(widgetIds.withoutDefaultItem()).first().filterNotNull(),
            operation
        )
    }

    // The entity is ignored, and the accent fallback from shared preferences is returned for every
    // widget.
    override fun getActiveColor(widgetEntity: WidgetEntity): Int {
        return SharedPreferencesHandler.readAccentColorFallback()
    }

    // The default item id stands for the in-app color settings rather than a real widget
    fun inAppColorsInvolved() = widgetIds.contains(COLORSWITCH_DEFAULT_ITEM_ID)

}
