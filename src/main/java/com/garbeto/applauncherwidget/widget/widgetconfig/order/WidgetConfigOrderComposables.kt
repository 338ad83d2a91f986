/*
 * Shows a picker for how the widget's apps are sorted, with a section header above four radio
 * buttons in a two-by-two grid. The caller owns the chosen value. Each button only reports its
 * choice through onSortingMethodSelected, so the highlight moves only when the caller passes a new
 * currentSortingMethod back in. A preview shows the picker inside the config container with the
 * custom option chosen.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.order

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.garbeto.applauncherwidget.R
import com.garbeto.applauncherwidget.sorting.SortingMethod
import com.garbeto.common.CommonDependencies
import com.garbeto.common.baseviews.ConfigContainerHeader
import com.garbeto.common.baseviews.ConfigRadioButton
import com.garbeto.common.baseviews.WidgetConfigContainer

/**
 * When accentColor is omitted, the default reads the stored in-app accent color again on each
 * call, so the button text follows the preference as it is at composition time.
 */
@Composable
fun SortingMethodContent(
    currentSortingMethod: SortingMethod,
    accentColor: Color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
    onSortingMethodSelected: (SortingMethod) -> Unit
) {
    ConfigContainerHeader(text = stringResource(id = R.string.widget_config_sorting_method_title))
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Both buttons in each row use weight(1f), so they split the row's width into equal halves
        // whatever their label lengths.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A button is selected only when currentSortingMethod equals its own value, so a value
            // outside these four would leave none selected.
            ConfigRadioButton(
                modifier = Modifier.weight(1f),
                textColor = accentColor,
                selected = currentSortingMethod == SortingMethod.ALPHABETICALLY,
                textResId = R.string.sorting_method_alphabetical,
                onClick = { onSortingMethodSelected(SortingMethod.ALPHABETICALLY) }
            )
            ConfigRadioButton(
                modifier = Modifier.weight(1f),
                textColor = accentColor,
                selected = currentSortingMethod == SortingMethod.RECENTLY_USED,
                textResId = R.string.sorting_method_recently_used,
                onClick = { onSortingMethodSelected(SortingMethod.RECENTLY_USED) }
            )
        }
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            ConfigRadioButton(
                modifier = Modifier.weight(1f),
                textColor = accentColor,
                selected = currentSortingMethod == SortingMethod.LONGEST_USAGE,
                textResId = R.string.sorting_method_longest_usage,
                onClick = { onSortingMethodSelected(SortingMethod.LONGEST_USAGE) }
            )
            ConfigRadioButton(
                modifier = Modifier.weight(1f),
                textColor = accentColor,
                selected = currentSortingMethod == SortingMethod.CUSTOM,
                textResId = R.string.sorting_method_custom,
                onClick = { onSortingMethodSelected(SortingMethod.CUSTOM) }
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun SortingMethodContentPreview() {
    WidgetConfigContainer {
        // The preview leaves accentColor at its default, so it still reads preferences through
        // CommonDependencies. Its no-op callback means clicks never change the selection.
        SortingMethodContent(
            currentSortingMethod = SortingMethod.CUSTOM,
            onSortingMethodSelected = {}
        )
    }
}
