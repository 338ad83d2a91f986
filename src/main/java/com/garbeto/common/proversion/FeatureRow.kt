/*
 * Draws one feature line of the pro screen: a 24 dp icon tinted with the stored in-app accent
 * colour, followed by its text, centred vertically in a full-width row.
 */
package com.garbeto.common.proversion

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R

/**
 * One feature of the pro version: icon (in the in-app accent colour) and text.
 */
@Composable
fun FeatureRow(@DrawableRes iconRes: Int, @StringRes textRes: Int) {
    // Half the standard margin above and below separates consecutive feature rows.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = dimensionResource(R.dimen.standard_margin_half)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null, so accessibility services read only the text beside it. The
        // tint is read from the preferences when this runs and is not observed, so a new accent
        // colour shows only on the next recomposition.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .padding(end = dimensionResource(R.dimen.standard_margin))
                .size(24.dp),
            colorFilter = ColorFilter.tint(Color(CommonDependencies.prefsHandler.readAccentColorInApp()))
        )
        Text(
            text = stringResource(textRes),
            color = colorResource(R.color.textColorPrimary),
            fontSize = dimensionResource(R.dimen.text_size_standard).value.sp
        )
    }
}
