/*
 * Builds this app's widget color-switch screen on top of the shared CommonColorSwitchFragment by
 * supplying its view model and the contents of two config containers. When the in-app color
 * settings are among the selected ids, the accent picker fills the first container and the
 * inactive and background pickers share the second. Otherwise the inactive picker goes first and
 * the background picker stands alone.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.colorswitch

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels

import com.garbeto.applauncherwidget.database.WidgetEntity
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetConfigOperation
import com.garbeto.common.widget.widgetconfig.colorswitch.ColorSwitchArg
import com.garbeto.common.widget.widgetconfig.colorswitch.CommonColorSwitchFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class ColorSwitchFragment : CommonColorSwitchFragment<
        ColorSwitchViewModel,
        WidgetEntity,
        WidgetConfigOperation.ColorUpdate>() {

    override val model: ColorSwitchViewModel by viewModels()

    /**
     * Each read builds a new single-value flow, so the layout follows the selected ids at the
     * moment it is read.
     */
    override val firstWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
        get() = flowOf(
            if (model.inAppColorsInvolved()) listOf { AccentColorContent() }
            else listOf { InactiveColorContent() }
        )
    override val secondWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
        get() = flowOf(
            if (model.inAppColorsInvolved()) listOf({ InactiveColorContent() }, { BackgroundColorContent() })
            else listOf { BackgroundColorContent() }
        )

    companion object {

        // The ids travel as a ColorSwitchArg set through putArg.
        fun newInstance(widgetIds: List<Int>): ColorSwitchFragment =
            ColorSwitchFragment().apply { putArg(ColorSwitchArg(widgetIds)) }

    }

}
