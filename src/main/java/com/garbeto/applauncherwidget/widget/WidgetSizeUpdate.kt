/*
 * Stores a widget's measured size for portrait, landscape or both orientations, as the two flags
 * choose. It copies the entity, replaces only the chosen orientation's width and height with the
 * raw Dp values, and writes the copy through the shared widget DAO delegate.
 */
package com.garbeto.applauncherwidget.widget

import androidx.compose.ui.unit.Dp
import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.database.WidgetEntity
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.widget.CommonWidgetSizeUpdate

class WidgetSizeUpdate : CommonWidgetSizeUpdate() {

    override fun updateSize(
        widgetEntity: CommonWidgetEntity,
        width: Dp,
        height: Dp,
        updatePortrait: Boolean,
        updateLandscape: Boolean,
    ) {
        val oldWidgetEntity = widgetEntity as WidgetEntity
        // For example, updatePortrait true and updateLandscape false with 200 by 100 dp sets the
        // portrait pair to 200f and 100f and keeps the stored landscape pair.
        val newWidgetEntity = oldWidgetEntity.copy(
            appWidgetWidthPortrait = if (updatePortrait) width.value else oldWidgetEntity.appWidgetWidthPortrait,
            appWidgetHeightPortrait = if (updatePortrait) height.value else oldWidgetEntity.appWidgetHeightPortrait,
            appWidgetWidthLandscape = if (updateLandscape) width.value else oldWidgetEntity.appWidgetWidthLandscape,
            appWidgetHeightLandscape = if (updateLandscape) height.value else oldWidgetEntity.appWidgetHeightLandscape,
        )
        AppLauncherDependencies.widgetDaoDelegate.update(newWidgetEntity)
    }

}
