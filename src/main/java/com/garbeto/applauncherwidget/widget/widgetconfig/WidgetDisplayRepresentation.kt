/*
 * Holds one widget's saved settings in the shape the config page displays, as an immutable data
 * class meeting the shared display contract, and builds it from a stored WidgetEntity.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig

import com.garbeto.applauncherwidget.database.WidgetEntity
import com.garbeto.common.widget.widgetconfig.CommonWidgetDisplayRepresentation

/**
 * Represents a widget in the Widget Config page.
 */
data class WidgetDisplayRepresentation(
    override val appWidgetId: Int,
    override val appWidgetWidthPortrait: Float? = null,
    override val appWidgetHeightPortrait: Float? = null,
    override val appWidgetWidthLandscape: Float? = null,
    override val appWidgetHeightLandscape: Float? = null,
    override val rowCount: Int,
    override val columnCount: Int,
    override val itemIdList: List<String>,
    override val inactiveBlackWhite: Int,
    override val backgroundAlpha: Int,
    override val backgroundBlackWhite: Int,
    override val textVisible: Boolean,
    override val textSize: Int,
    override val iconSize: Int,
) : CommonWidgetDisplayRepresentation() {

    companion object {
        /**
         * Copies all fourteen properties from the entity by name with no conversion, so values
         * such as null orientation sizes or an empty item list arrive unchanged, and itemIdList
         * refers to the entity's own list instance. It passes the four sizes explicitly, so the
         * constructor's null defaults never apply here. A new constructor parameter without a
         * default will not compile until it is added here, but one with a default would be left
         * out silently.
         */
        fun fromWidgetEntity(widgetEntity: WidgetEntity): WidgetDisplayRepresentation = WidgetDisplayRepresentation(
            appWidgetId = widgetEntity.appWidgetId,
            appWidgetWidthPortrait = widgetEntity.appWidgetWidthPortrait,
            appWidgetHeightPortrait = widgetEntity.appWidgetHeightPortrait,
            appWidgetWidthLandscape = widgetEntity.appWidgetWidthLandscape,
            appWidgetHeightLandscape = widgetEntity.appWidgetHeightLandscape,
            rowCount = widgetEntity.rowCount,
            columnCount = widgetEntity.columnCount,
            itemIdList = widgetEntity.itemIdList,
            inactiveBlackWhite = widgetEntity.inactiveBlackWhite,
            backgroundAlpha = widgetEntity.backgroundAlpha,
            backgroundBlackWhite = widgetEntity.backgroundBlackWhite,
            textVisible = widgetEntity.textVisible,
            textSize = widgetEntity.textSize,
            iconSize = widgetEntity.iconSize,
        )
    }
}
