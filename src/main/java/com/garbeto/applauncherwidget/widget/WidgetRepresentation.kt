/*
 * Holds a snapshot of one widget's display settings, built field by field from a stored
 * WidgetEntity. AppLauncherWidget.getRepresentation calls fromWidgetEntity and hands the result to
 * the shared widget code as a CommonWidgetRepresentation. The portrait and landscape size fields
 * kept on the entity are not copied.
 */
package com.garbeto.applauncherwidget.widget

import com.garbeto.applauncherwidget.database.WidgetEntity
import com.garbeto.common.widget.CommonWidgetRepresentation

data class WidgetRepresentation(
    override val appWidgetId: Int,
    override val rowCount: Int,
    override val columnCount: Int,
    override val itemIdList: List<String>,
    override val inactiveBlackWhite: Int,
    override val backgroundAlpha: Int,
    override val backgroundBlackWhite: Int,
    override val textVisible: Boolean,
    override val textSize: Int,
    override val iconSize: Int,
) : CommonWidgetRepresentation() {

    companion object {
        /**
         * run makes the entity the receiver, so each right-hand name reads the entity's property
         * of the same name.
         */
        fun fromWidgetEntity(widgetEntity: WidgetEntity) = widgetEntity.run {
            WidgetRepresentation(
                appWidgetId = appWidgetId,
                rowCount = rowCount,
                columnCount = columnCount,
                itemIdList = itemIdList,
                inactiveBlackWhite = inactiveBlackWhite,
                backgroundAlpha = backgroundAlpha,
                backgroundBlackWhite = backgroundBlackWhite,
                textVisible = textVisible,
                textSize = textSize,
                iconSize = iconSize,
            )
        }
    }

}
