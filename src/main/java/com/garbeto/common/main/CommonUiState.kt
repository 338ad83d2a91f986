/*
 * Names each screen the main activity can show as one value of a sealed, Parcelable hierarchy, so
 * a screen can be put into a Bundle and a when over it must cover every case. Most screens are
 * singleton data objects; the ones that carry widget ids are data classes, which compare by their
 * ids.
 */
package com.garbeto.common.main

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The screens every app built on [CommonMainActivity] has.
 */
sealed class CommonUiState : UiState, Parcelable {

    /** Nothing shown yet. */
    @Parcelize
    data object Initial : CommonUiState()

    /** The shown fragment is unknown. */
    @Parcelize
    data object Undefined : CommonUiState()

    @Parcelize
    data object Home : CommonUiState()

    @Parcelize
    data object Info : CommonUiState()

    @Parcelize
    data object ProVersion : CommonUiState()

    @Parcelize
    data object ColorSwitchList : CommonUiState()

    /**
     * Carries a list of widget ids; two of these states with equal lists are equal, as data
     * classes compare by value.
     */
    @Parcelize
    data class ColorSwitch(val widgetIds: List<Int>) : CommonUiState()

    @Parcelize
    data object WidgetConfigItemsDefine : CommonUiState()

    @Parcelize
    data object WidgetConfigItemsEmpty : CommonUiState()

    @Parcelize
    data object WidgetConfigItemsList : CommonUiState()

    @Parcelize
    data class WidgetConfigItemsUpdate(val widgetId: Int) : CommonUiState()

    @Parcelize
    data object WidgetConfigOrderDefine : CommonUiState()

    @Parcelize
    data object WidgetConfigOrderEmpty : CommonUiState()

    @Parcelize
    data object WidgetConfigOrderList : CommonUiState()

    @Parcelize
    data class WidgetConfigOrderUpdate(val widgetId: Int) : CommonUiState()

    @Parcelize
    data object WidgetLayoutEmpty : CommonUiState()

    @Parcelize
    data object WidgetLayoutList : CommonUiState()

    @Parcelize
    data class WidgetLayout(val widgetIds: List<Int>) : CommonUiState()
}
