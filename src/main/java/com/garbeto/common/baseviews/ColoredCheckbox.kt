/*
 * Material 3 checkbox whose checked colour is the in-app accent, read from prefsHandler on each
 * composition. Unchecked boxes use the secondary text colour.
 */
package com.garbeto.common.baseviews

import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R

/**
 * A checkbox in the in-app accent colour.
 */
@Composable
fun ColoredCheckbox(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The colour lookup needs CommonDependencies to be initialised before this is composed.
    Checkbox(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = CheckboxDefaults.colors(
            checkedColor = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
            uncheckedColor = colorResource(R.color.textColorSecondary)
        )
    )
}
