/*
 * Defines the closed set of app launcher UI states; each is Parcelable through @Parcelize, so it
 * can be written into a Parcel.
 */
package com.garbeto.applauncherwidget.main

import android.os.Parcelable
import com.garbeto.common.main.UiState
import kotlinx.parcelize.Parcelize

/**
 * All possible alternatives for the handled [UiState].
 */
sealed class AppLauncherUiState : UiState {

    @Parcelize
    object WidgetConfigSortDefine : AppLauncherUiState(), Parcelable

    /**
     * The only state carrying data; as a data class, two instances are equal when their widgetId
     * matches.
     */
    @Parcelize
    data class WidgetConfigSortUpdate(val widgetId: Int) : AppLauncherUiState(), Parcelable

    @Parcelize
    object WidgetConfigIgnore : AppLauncherUiState(), Parcelable
}
