/*
 * Radio button with a label where the whole row is the click target. The selected state uses the
 * in-app accent colour from prefsHandler and the unselected state the secondary text colour.
 */
package com.garbeto.common.baseviews

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.sp
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R

/**
 * A radio button with its label; the whole row selects it. [textColor] colours the label, the
 * selected button takes the in-app accent colour.
 */
@Composable
fun ConfigRadioButton(
    modifier: Modifier = Modifier,
    textColor: Color,
    selected: Boolean,
    @StringRes textResId: Int,
    onClick: () -> Unit
) {
    // selectable with Role.RadioButton makes the row a single accessible radio control, and a tap
    // anywhere on it calls onClick.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // onClick is null so the button itself takes no clicks and is not a second focus target;
        // the row handles input, and the button only shows the state.
        RadioButton(
            selected = selected,
            onClick = null,
            colors = RadioButtonDefaults.colors(
                selectedColor = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
                unselectedColor = colorResource(R.color.textColorSecondary)
            )
        )
        // The label uses the standard text size as sp and the caller's textColor.
        Text(
            text = stringResource(textResId),
            color = textColor,
            fontSize = dimensionResource(R.dimen.text_size_standard).value.sp
        )
    }
}
