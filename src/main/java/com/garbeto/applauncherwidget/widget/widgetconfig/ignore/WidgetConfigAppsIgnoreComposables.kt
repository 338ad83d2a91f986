/*
 * Shows a centered, padded header that reports how many apps are ignored out of an allowed
 * maximum, and offers a design-time preview with sample counts.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.ignore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.garbeto.applauncherwidget.R
import com.garbeto.common.widget.widgetconfig.colorswitch.inactiveBlackWhiteColorInApp

/**
 * Both counts go straight into the string resource without checks, so a current value above the
 * maximum or a negative one is displayed as given.
 */
@Composable
fun AppsIgnoreView(ignoredCurrentValue : Int, ignoredMaxValue : Int, inactiveColor: Color = Color(inactiveBlackWhiteColorInApp)) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // The dimension's numeric value is reused as sp, so a 16dp resource yields 16sp text. The
        // format arguments are passed current first, then maximum.
        Text(modifier = Modifier.padding(dimensionResource(R.dimen.standard_margin)), text = stringResource(R.string.widget_config_ignore_apps_header, ignoredCurrentValue, ignoredMaxValue), color = inactiveColor, fontSize = dimensionResource(R.dimen.text_size_standard).value.sp, textAlign = TextAlign.Center)
    }
}

@Preview(showBackground = true)
@Composable
private fun AppsIgnoreViewPreview() {
    // The preview renders the header as 5 of 96 in gray.
    AppsIgnoreView(ignoredCurrentValue = 5, ignoredMaxValue = 96, inactiveColor = Color.Gray)
}
