/*
 * Compose sections for the layout settings: a text visibility switch, text size choices and icon
 * size choices, each under a config container header. Text and icon sizes share one private radio
 * grid that marks the current Size and reports the tapped one; only the text size section checks
 * whether the tapped size is restricted and routes it to a separate callback. The sections hold no
 * state of their own: the caller passes in the current values and gets the user's choice back
 * through the callbacks.
 */
package com.garbeto.common.widget.widgetconfig.layout

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.baseviews.ConfigContainerHeader
import com.garbeto.common.baseviews.ConfigRadioButton

/**
 * The text sizes that need the pro version.
 */
val restrictedTextSizes = listOf(Size.MIN, Size.MAX)

@Composable
fun TextVisibilityContent(
    isTextVisible: Boolean,
    onTextVisibilityChanged: (Boolean) -> Unit,
) {
    // The accent color is not remembered; it is read from the preferences handler each time this
    // function composes.
    val accentColor = Color(CommonDependencies.prefsHandler.readAccentColorInApp())
    ConfigContainerHeader(text = stringResource(id = R.string.config_text_title))
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = stringResource(id = R.string.config_text_visible),
            modifier = Modifier.weight(1f),
            color = colorResource(id = R.color.textColorSecondary),
            fontSize = dimensionResource(id = R.dimen.text_size_standard).value.sp,
        )
        Switch(
            checked = isTextVisible,
            onCheckedChange = onTextVisibilityChanged,
            colors = SwitchDefaults.colors(checkedTrackColor = accentColor),
        )
    }
}

/**
 * While [isRestricted], choosing one of [restrictedTextSizes] calls [onRestrictedTextSizeSelected]
 * instead of [onTextSizeSelected].
 */
@Composable
fun TextSizeContent(
    currentTextSize: Size,
    isRestricted: Boolean,
    onTextSizeSelected: (Size) -> Unit,
    onRestrictedTextSizeSelected: (Size) -> Unit,
) {
    ConfigContainerHeader(text = stringResource(id = R.string.config_text_size_title))
    // Example: with isRestricted true, tapping MAX goes to onRestrictedTextSizeSelected and
    // tapping BIG goes to onTextSizeSelected; with isRestricted false every size goes to
    // onTextSizeSelected.
    SizeChoices(currentTextSize) { size ->
        if (isRestricted && size in restrictedTextSizes) onRestrictedTextSizeSelected(size) else onTextSizeSelected(size)
    }
}

@Composable
fun IconSizeContent(
    iconSize: Size,
    onIconSizeSelected: (Size) -> Unit,
) {
    ConfigContainerHeader(text = stringResource(id = R.string.config_icon_size_title))
    SizeChoices(iconSize, onIconSizeSelected)
}

/**
 * The four sizes as radio buttons, two a row.
 */
@Composable
private fun SizeChoices(currentSize: Size, onSizeSelected: (Size) -> Unit) {
    val accentColor = Color(CommonDependencies.prefsHandler.readAccentColorInApp())
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The two pairs make a two-by-two grid, MIN beside SMALL on the first row and BIG beside
        // MAX on the second; only these four entries are listed, so a Size added to the enum would
        // not appear here.
        listOf(Size.MIN to Size.SMALL, Size.BIG to Size.MAX).forEach { (left, right) ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                for (size in listOf(left, right)) {
                    ConfigRadioButton(
                        modifier = Modifier.weight(1f),
                        textColor = accentColor,
                        selected = currentSize == size,
                        textResId = getSizeTextResId(size),
                        onClick = { onSizeSelected(size) }
                    )
                }
            }
        }
    }
}

@StringRes
private fun getSizeTextResId(size: Size): Int = when (size) {
    Size.MIN -> R.string.config_size_min
    Size.SMALL -> R.string.config_size_small
    Size.BIG -> R.string.config_size_big
    Size.MAX -> R.string.config_size_max
}
