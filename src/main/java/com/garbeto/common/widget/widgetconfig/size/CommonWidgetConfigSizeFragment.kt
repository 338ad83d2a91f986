/*
 * Compose screen for the rows and columns of the widget held in the model's cache. It collects the
 * cache's state flow, so each size change made through the model redraws the pickers, and it asks
 * the model for each picker's maximum from the other dimension's current value.
 */
package com.garbeto.common.widget.widgetconfig.size

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import com.garbeto.common.R
import com.garbeto.common.baseviews.ConfigContainerHeader
import com.garbeto.common.baseviews.WidgetConfigContainer

/**
 * The rows and columns of the widget in the model's cache.
 */
abstract class CommonWidgetConfigSizeFragment : Fragment() {

    protected abstract val model: CommonWidgetConfigSizeViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            val state by model.widgetConfigStateFlow.collectAsState()
            WidgetConfigContainer(modifier = Modifier.padding(dimensionResource(id = R.dimen.standard_margin_half))) {
                ConfigContainerHeader(text = stringResource(id = R.string.config_size_title))
                // The maxima are crossed: maxRows comes from the current columns and maxColumns
                // from the current rows, so with 12 items and 3 columns the rows go up to 12 / 3 =
                // 4.
                SizeContent(
                    rows = state.rows,
                    maxRows = model.getMaxRows(state.columns),
                    onRowsSelected = model::onRowsSelected,
                    columns = state.columns,
                    maxColumns = model.getMaxColumns(state.rows),
                    onColumnsSelected = model::onColumnsSelected,
                )
            }
        }
    }
}
