/*
 * Section title in bold primary text colour with half a standard margin below it.
 */
package com.garbeto.common.baseviews

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.garbeto.common.R

/**
 * The title of a [WidgetConfigContainer].
 */
@Composable
fun ConfigContainerHeader(text: String) {
    // The size comes from a dp dimension whose number is reused as sp, so it scales with the
    // user's font size.
    Text(
        text = text,
        modifier = Modifier.padding(bottom = dimensionResource(R.dimen.standard_margin_half)),
        color = colorResource(R.color.textColorPrimary),
        fontSize = dimensionResource(R.dimen.text_size_standard).value.sp,
        fontWeight = FontWeight.Bold
    )
}
