/*
 * Builds a Compose settings panel where the user picks two counts with native NumberPicker views,
 * followed by a read-only line about fixed entries. The caller holds every value. Each picker
 * reports a user change through its callback. Each recomposition writes the parameters back into
 * the pickers, so a picker shows whatever value the caller last passed. The preview function
 * renders the panel with sample numbers.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.apps

import android.widget.NumberPicker
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.garbeto.applauncherwidget.R
import com.garbeto.common.baseviews.WidgetConfigContainer
import com.garbeto.common.widget.widgetconfig.colorswitch.inactiveBlackWhiteColorInApp

/**
 * The fixed count and its maximum are only displayed, with no callback, and inactiveColor colors
 * that line. It defaults to the shared inactive black/white color.
 */
@Composable
fun AppsSelectionView(
    recentlyCurrentValue: Int,
    recentlyMaxValue: Int,
    onRecentlyValueSelected: (Int) -> Unit,
    longestUsageCurrentValue: Int,
    longestUsageMaxValue: Int,
    onLongestUsageValueSelected: (Int) -> Unit,
    fixedCurrentValue: Int,
    fixedMaxValue: Int,
    inactiveColor: Color = Color(inactiveBlackWhiteColorInApp),
) {
    val standardMargin: Dp = dimensionResource(id = R.dimen.standard_margin)
    val halfMargin: Dp = dimensionResource(id = R.dimen.standard_margin_half)
    // Read here because the picker factory captures it as an ARGB int. The factory runs once per
    // view, so a later color change does not reach pickers that already exist.
    val textColorPrimary = colorResource(id = R.color.textColorPrimary)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        WidgetConfigContainer {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.widget_config_add_recently_used),
                    modifier = Modifier
                        .weight(1.5f)
                        .padding(end = standardMargin),
                    color = colorResource(id = R.color.textColorSecondary),
                    fontSize = dimensionResource(id = R.dimen.text_size_standard).value.sp,
                )
                // The update block sets maxValue before value because NumberPicker clamps value
                // into its range. With the default maximum of 0, setting a current value of 5
                // first would clamp it to 0 before the maximum of 9 arrived.
                AndroidView(
                    factory = { context ->
                        NumberPicker(context).apply {
                            // Only the new value is forwarded. The picker reference and the old
                            // value are ignored.
                            setOnValueChangedListener { _, _, newValue ->
                                onRecentlyValueSelected(newValue)
                            }
                            setTextColor(textColorPrimary.toArgb())
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = standardMargin),
                    update = {
                        it.maxValue = recentlyMaxValue
                        it.value = recentlyCurrentValue
                    },
                )
                Text(
                    text = stringResource(id = R.string.widget_config_add_longest_usage),
                    modifier = Modifier
                        .weight(1.5f)
                        .padding(end = standardMargin),
                    color = colorResource(id = R.color.textColorSecondary),
                    fontSize = dimensionResource(id = R.dimen.text_size_standard).value.sp,
                )
                // This picker has no end padding because it is the last child in the row.
                AndroidView(
                    factory = { context ->
                        NumberPicker(context).apply {
                            setOnValueChangedListener { _, _, newValue ->
                                onLongestUsageValueSelected(newValue)
                            }
                            setTextColor(textColorPrimary.toArgb())
                        }
                    },
                    modifier = Modifier
                        .weight(1f),
                    update = {
                        it.maxValue = longestUsageMaxValue
                        it.value = longestUsageCurrentValue
                    },
                )
            }
        }
        // Formats the string resource with the current and maximum fixed counts, which are 12 and
        // 45 in the preview.
        Text(
            text = stringResource(id = R.string.widget_config_add_fixed, fixedCurrentValue, fixedMaxValue),
            modifier = Modifier.padding(vertical = standardMargin),
            color = inactiveColor,
            fontSize = dimensionResource(id = R.dimen.text_size_standard).value.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Feeds sample numbers: the recently-used picker at 0 with a maximum of 9, the longest-usage
 * picker at 0 with a maximum of 10, and no-op callbacks. The fixed line shows 12 of 45 in gray.
 */
@Composable
private fun AppsSelectionViewPreview() {
    AppsSelectionView(
        0, 9, {},
        0, 10, {},
        12,
        45,
        inactiveColor = Color.Gray,
    )
}
