/*
 * Shows a single centred hint in place of a widget list when no widget is stored.
 * NoWidgetsFragment builds a ComposeView whose only content is HintText with the no-widgets
 * string. HintText is public and takes any string resource, so other config screens can give their
 * hints the same look.
 */
package com.garbeto.common.widget.widgetconfig

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
 * Stands in for a screen that lists stored widgets while there is none.
 */
abstract class NoWidgetsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // The string is fixed here; a subclass can change it only by overriding onCreateView.
        setContent { HintText(R.string.config_no_widgets) }
    }
}

/**
 * A centred line of secondary text, as the config screens show their hints.
 */
@Composable
fun HintText(@StringRes textRes: Int) {
    // fillMaxWidth is needed for TextAlign.Center to centre the text across the screen. The
    // standard text size dimension is read as a plain number and reused as sp.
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
