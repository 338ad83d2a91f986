/*
 * Compose row with a label and a NumberPicker for each of rows and columns. The pickers are
 * platform views hosted through AndroidView: the factory sets the fixed parts once, the update
 * block pushes the current value and maximum in on each recomposition, and user picks go straight
 * back through the callbacks.
 */
package com.garbeto.common.widget.widgetconfig.size

import android.widget.NumberPicker
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.garbeto.common.R

/**
 * Pickers for the rows and the columns, each from 1 to its maximum.
 */
@Composable
fun SizeContent(
    rows: Int,
    maxRows: Int,
    onRowsSelected: (Int) -> Unit,
    columns: Int,
    maxColumns: Int,
    onColumnsSelected: (Int) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        SizePicker(R.string.config_rows, rows, maxRows, onRowsSelected)
        SizePicker(R.string.config_columns, columns, maxColumns, onColumnsSelected)
    }
}

@Composable
private fun RowScope.SizePicker(
    @StringRes labelResId: Int,
    value: Int,
    maxValue: Int,
    onValueSelected: (Int) -> Unit,
) {
    val standardMargin = dimensionResource(id = R.dimen.standard_margin)
    val textColorPrimary = colorResource(id = R.color.textColorPrimary)
    Text(
        text = stringResource(id = labelResId),
        modifier = Modifier
            .weight(1.5f)
            .padding(horizontal = standardMargin),
        color = colorResource(id = R.color.textColorSecondary),
        fontSize = dimensionResource(id = R.dimen.text_size_standard).value.sp,
    )
    AndroidView(
        factory = { context ->
            NumberPicker(context).apply {
                minValue = 1
                // The listener fires on each step of the picker, so the caller receives every
                // intermediate value while the user scrolls.
                setOnValueChangedListener { _, _, newValue -> onValueSelected(newValue) }
                setTextColor(textColorPrimary.toArgb())
            }
        },
        modifier = Modifier.weight(1f),
        update = {
            it.maxValue = maxValue.coerceAtLeast(value)
            it.value = value
        },
    )
}
