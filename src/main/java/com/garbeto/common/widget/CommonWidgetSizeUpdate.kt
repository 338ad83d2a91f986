package com.garbeto.common.widget

import android.content.res.Configuration
import androidx.compose.ui.unit.Dp
import com.garbeto.common.CommonDependencies
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.util.loggingExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Stores the size a widget is drawn with, per orientation.
 */
abstract class CommonWidgetSizeUpdate {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + loggingExceptionHandler)

    /**
     * Writes [width] and [height] (dp) into the row for the flagged orientations.
     */
    abstract fun updateSize(widgetEntity: CommonWidgetEntity, width: Dp, height: Dp, updatePortrait: Boolean, updateLandscape: Boolean)

    /**
     * Called during composition: returns at once and, on Dispatchers.IO, updates the stored size of
     * the current orientation when it differs from [width] x [height]. Nothing happens without a row.
     */
    fun updateWidgetSize(appWidgetId: Int, width: Dp, height: Dp) {
        val portrait = CommonDependencies.application.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        scope.launch {
            val entity = CommonDependencies.widgetDaoDelegate.get(appWidgetId).first() ?: return@launch
            val storedWidth = if (portrait) entity.appWidgetWidthPortrait else entity.appWidgetWidthLandscape
            val storedHeight = if (portrait) entity.appWidgetHeightPortrait else entity.appWidgetHeightLandscape
            if (storedWidth != width.value || storedHeight != height.value) {
                updateSize(entity, width, height, updatePortrait = portrait, updateLandscape = !portrait)
            }
        }
    }
}
