/*
 * Builds the usage-data info section in Compose: a header, then a full-width centered column with
 * a secondary-colored message above a primary button that runs the caller's grant callback.
 * UsageDataContentPreview renders it inside WidgetConfigContainer with a color derived from cyan.
 */
package com.garbeto.applauncherwidget.info

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.unit.sp

import com.garbeto.applauncherwidget.R
import com.garbeto.common.baseviews.ConfigContainerHeader
import com.garbeto.common.baseviews.PrimaryButton
import com.garbeto.common.baseviews.WidgetConfigContainer
import com.garbeto.common.widget.widgetconfig.colorswitch.primaryColor as inAppPrimaryColor
import com.garbeto.common.widget.widgetconfig.colorswitch.getPrimaryFromAccentColor

/**
 * The default wraps the Int from inAppPrimaryColor with Color(Int), which reads it as packed ARGB;
 * it is read on each call that passes no color.
 */
@Composable
fun UsageDataContent(primaryColor: Color = Color(inAppPrimaryColor),
                     onGrantClick: () -> Unit) {
    // The header is emitted before the Column, so it falls outside the column's centering and is
    // placed by the caller's layout.
    ConfigContainerHeader(stringResource(R.string.info_usage_data_title))
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Font size reuses the dimension resource's numeric value as sp, so a 16dp resource gives
        // 16.sp text.
        Text(stringResource(
            R.string.info_usage_data_message),
            Modifier.padding(
                bottom = dimensionResource(R.dimen.standard_margin)
            ),
            color = colorResource(id = R.color.textColorSecondary),
            fontSize = dimensionResource(R.dimen.text_size_standard).value.sp)
        // The button gets primaryColor unchanged and calls onGrantClick directly; no state is held
        // here.
        PrimaryButton(
            primaryColor,
            stringResource(R.string.info_usage_data_button),
            onGrantClick
        )
    }
}

@Composable
private fun UsageDataContentPreview() {
    WidgetConfigContainer {
        // Cyan is packed to an ARGB Int, mapped by getPrimaryFromAccentColor, then wrapped back
        // into a Color, as the default parameter does.
        UsageDataContent(
            primaryColor = Color(getPrimaryFromAccentColor(Color.Cyan.toArgb())),
            onGrantClick = {}
        )
    }
}
