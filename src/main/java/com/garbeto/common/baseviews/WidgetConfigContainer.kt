/*
 * Rounded, tinted panel that stacks its content in a full-width column.
 */
package com.garbeto.common.baseviews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import com.garbeto.common.R

/**
 * A rounded box grouping the settings of one topic.
 */
@Composable
fun WidgetConfigContainer(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Modifier order matters here. The first padding leaves half a margin outside the tinted
    // shape, the background is drawn in the remaining area, and the last padding keeps the content
    // a full margin inside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(dimensionResource(R.dimen.standard_margin_half))
            .background(
                colorResource(R.color.main_config_container_background),
                RoundedCornerShape(dimensionResource(R.dimen.config_container_corner_radius))
            )
            .padding(dimensionResource(R.dimen.standard_margin)),
        content = content
    )
}
