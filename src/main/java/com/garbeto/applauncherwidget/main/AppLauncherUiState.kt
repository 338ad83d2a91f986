package com.garbeto.applauncherwidget.main

import android.os.Parcel
import android.os.Parcelable
import com.garbeto.common.main.UiState

/**
 * All possible alternatives for the handled [UiState].
 */
sealed class AppLauncherUiState : UiState {

    object WidgetConfigSortDefine : AppLauncherUiState(), Parcelable {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetConfigSortDefine> = object : Parcelable.Creator<WidgetConfigSortDefine> {
            override fun createFromParcel(parcel: Parcel): WidgetConfigSortDefine {
                // Reads and discards the placeholder int so the parcel position matches what
                // writeToParcel wrote. Returning the object itself keeps one instance after
                // unparceling.
                parcel.readInt()
                return WidgetConfigSortDefine
            }

            override fun newArray(size: Int): Array<WidgetConfigSortDefine?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Placeholder value only; createFromParcel must read exactly one int back, so change
            // both together.
            out.writeInt(1)
        }
    }

    data class WidgetConfigSortUpdate(val widgetId: Int) : AppLauncherUiState(), Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WidgetConfigSortUpdate> = object : Parcelable.Creator<WidgetConfigSortUpdate> {
                override fun createFromParcel(parcel: Parcel): WidgetConfigSortUpdate {
                    // Fields are read in the order writeToParcel writes them; a new field must be
                    // added to both in the same order.
                    return WidgetConfigSortUpdate(parcel.readInt())
                }

                override fun newArray(size: Int): Array<WidgetConfigSortUpdate?> = arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(widgetId)
        }
    }

    object WidgetConfigIgnore : AppLauncherUiState(), Parcelable {
        @JvmField
        val CREATOR: Parcelable.Creator<WidgetConfigIgnore> = object : Parcelable.Creator<WidgetConfigIgnore> {
            override fun createFromParcel(parcel: Parcel): WidgetConfigIgnore {
                parcel.readInt()
                return WidgetConfigIgnore
            }

            override fun newArray(size: Int): Array<WidgetConfigIgnore?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }
}
