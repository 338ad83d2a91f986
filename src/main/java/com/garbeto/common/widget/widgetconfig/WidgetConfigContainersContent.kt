package com.garbeto.common.widget.widgetconfig

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.garbeto.common.R
import com.garbeto.common.baseviews.WidgetConfigContainer
import kotlinx.coroutines.flow.Flow

/**
 * Two config containers, one under the other, each showing the contents its flow emits last.
 * An empty list leaves its container out.
 */
@Composable
fun WidgetConfigContainersContent(
    firstContents: Flow<List<@Composable ColumnScope.() -> Unit>>,
    secondContents: Flow<List<@Composable ColumnScope.() -> Unit>>,
) {
    val first by firstContents.collectAsState(emptyList())
    val second by secondContents.collectAsState(emptyList())
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        for (contents in listOf(first, second)) {
            if (contents.isNotEmpty()) {
                WidgetConfigContainer(modifier = Modifier.padding(dimensionResource(id = R.dimen.standard_margin_half))) {
                    contents.forEach { content -> content(this) }
                }
            }
        }
    }
}
