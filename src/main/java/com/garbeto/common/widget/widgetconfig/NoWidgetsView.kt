package com.garbeto.common.widget.widgetconfig

import android.view.View
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.garbeto.common.R

/**
 * The view of the screens that list stored widgets while there is none.
 */
fun Fragment.noWidgetsView(): View = ComposeView(requireContext()).apply {
    setContent { HintText(R.string.config_no_widgets) }
}

/**
 * A centred line of secondary text, as the config screens show their hints.
 */
@Composable
fun HintText(@StringRes textRes: Int) {
    Text(
        text = stringResource(id = textRes),
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimensionResource(id = R.dimen.standard_margin)),
        color = colorResource(id = R.color.textColorSecondary),
        fontSize = dimensionResource(id = R.dimen.text_size_standard).value.sp,
        textAlign = TextAlign.Center,
    )
}
