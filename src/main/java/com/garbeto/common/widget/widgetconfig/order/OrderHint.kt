package com.garbeto.common.widget.widgetconfig.order

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.garbeto.common.R

/**
 * Tells how the items of the preview below are moved.
 */
@Composable
fun OrderHint() {
    Text(
        text = stringResource(id = R.string.config_order_hint),
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimensionResource(id = R.dimen.standard_margin)),
        color = colorResource(id = R.color.textColorSecondary),
        fontSize = dimensionResource(id = R.dimen.text_size_standard).value.sp,
        textAlign = TextAlign.Center,
    )
}
