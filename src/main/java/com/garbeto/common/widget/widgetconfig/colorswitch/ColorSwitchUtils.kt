package com.garbeto.common.widget.widgetconfig.colorswitch

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.CompoundButton

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.garbeto.common.CommonDependencies
import com.garbeto.common.R

/**
 * Collection of general purpose functions and constants for the [ColorSwitch] and
 * the [ColorSwitchAdapter].
 *
 * Contains:
 * - [COLORSWITCH_DEFAULT_ITEM_ID] -> The item id of the default view that is inserted at index 0.
 * - [getPrimaryFromAccentColor] -> Creates a soft version of the provided accent color.
 * - [primaryColor] -> Creates a soft version of the accentColor from the [CommonDependencies.prefsHandler].
 * - [primaryDarkColor] -> Creates a darker version of the primaryColor.
 * - [getBlackWhiteColor] -> Converts a gray level [Int] to a color int.
 * - [inactiveBlackWhiteColorInApp] -> Returns the colorBlackWhiteInactive from the [CommonDependencies.prefsHandler]
 *   as a color int.
 * - [defaultBackgroundBlackWhiteColor] -> Returns the backgroundBlackWhite from the [CommonDependencies.prefsHandler]
 *   as a colorInt.
 * - [getDisplayColor] -> Converts a state of active/inactive to a color int.
 * - [applyCompoundButtonColors] -> Applies the [getStandardColors] list as the button tint of a [CompoundButton].
 * - [getStandardColors] -> Create a state mapped color-list.
 */

const val COLORSWITCH_DEFAULT_ITEM_ID = 0

/**
 * Removes every occurrence of the default id, not only the one at index 0.
 */
fun List<Int>.withoutDefaultItem(): List<Int> = filter { it != COLORSWITCH_DEFAULT_ITEM_ID }

val primaryColor: Int
    get() = getPrimaryFromAccentColor(CommonDependencies.prefsHandler.readAccentColorInApp())

fun getPrimaryFromAccentColor(intColor: Int): Int {
    val r = Color.red(intColor)
    val g = Color.green(intColor)
    val b = Color.blue(intColor)

    // Each channel becomes 40 + c / 3, so it stays within 40..125. For example, 255 becomes 125
    // and 0 becomes 40. Alpha is dropped and the result is opaque.
    return Color.rgb(40 + r / 3, 40 + g / 3, 40 + b / 3)
}

val primaryDarkColor: Int
    get() {
        primaryColor.apply {
            val r = Color.red(this) / 2
            val g = Color.green(this) / 2
            val b = Color.blue(this) / 2

            // Halving primaryColor keeps each channel within 20..62. For example, 125 becomes 62.
            return Color.rgb(r, g, b)
        }
    }

fun getColorIntFromId(@ColorRes colorResId: Int): Int {
    return ContextCompat.getColor(CommonDependencies.application, colorResId)
}

fun getBlackWhiteColor(blackWhite: Int): Int {
    // Using one level for all channels gives an opaque gray. Levels are expected in 0..255.
    return Color.rgb(blackWhite, blackWhite, blackWhite)
}

val inactiveBlackWhiteColorInApp: Int
    get() {
        val inactiveBlackWhiteColor = CommonDependencies.prefsHandler.readColorInactiveBlackWhiteInApp()

        return getBlackWhiteColor(inactiveBlackWhiteColor)
    }

val defaultBackgroundBlackWhiteColor: Int
    get() {
        val backgroundBlackWhite = CommonDependencies.prefsHandler.readBackgroundBlackWhiteInApp()

        return getBlackWhiteColor(backgroundBlackWhite)
    }

fun getDisplayColor(inactiveBlackWhite: Int, isActive: Boolean = false, activeColor: Int? = null): Int {
    // Throws IllegalArgumentException when isActive is true but activeColor is null.
    return if (isActive) requireNotNull(activeColor) else getBlackWhiteColor(inactiveBlackWhite)
}

fun applyCompoundButtonColors(compoundButton: CompoundButton, useInActiveColor: Boolean = false) {
    compoundButton.buttonTintList = getStandardColors(useInActiveColor)
}

/**
 * ColorStateList takes the first state set that matches, and the empty set matches every state.
 * The checked entry must therefore come first, or the accent color never shows.
 */
fun getStandardColors(useInActiveColor: Boolean = false): ColorStateList {
    // DevNote: Keep this order!
    val states = arrayOf(
        intArrayOf(android.R.attr.state_checked),
        intArrayOf()
    )

    val colors = intArrayOf(
        CommonDependencies.prefsHandler.readAccentColorInApp(),
        if (useInActiveColor) inactiveBlackWhiteColorInApp else getColorIntFromId(R.color.textColorSecondary)
    )

    return ColorStateList(states, colors)
}
