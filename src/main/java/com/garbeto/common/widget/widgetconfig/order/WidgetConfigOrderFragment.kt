/*
 * Shows a hint and a preview of one stored widget whose items can be dragged into a new order. The
 * first widget id from the fragment arguments is passed to the model twice, to initWidgetId and to
 * initWidgetConfigState. The preview is drawn from the model's widget with its items rearranged by
 * the cache's selectedWidgetItemIds, and each drag reports its from and to index to moveItem,
 * which moves the ids in the cache and saves them.
 */
package com.garbeto.common.widget.widgetconfig.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.baseviews.DefaultArgsFragment
import com.garbeto.common.widget.widgetconfig.WidgetDisplayArg
import com.garbeto.common.widget.widgetconfig.WidgetPreview

/**
 * The preview of the widget of its [WidgetDisplayArg]; a long press and a drag moves an item, and
 * the new order is saved at once.
 */
abstract class WidgetConfigOrderFragment : Fragment() {

    abstract val model: CommonWidgetConfigOrderUpdateViewModel

    /**
     * Keeps the preview narrow on wide screens.
     */
    open val limitMaxDimension: Boolean = true

    fun putArg(arg: WidgetDisplayArg) = DefaultArgsFragment<WidgetDisplayArg>().putArg(this, arg)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Only the first id is used; an argument with an empty list throws IllegalStateException
        // here, before any view is built.
        val widgetId = DefaultArgsFragment<WidgetDisplayArg>().getArg(this).widgetIds.firstOrNull()
            ?: error("We need at least one widget id.")
        model.initWidgetId(widgetId)
        model.initWidgetConfigState(widgetId)
        return ComposeView(requireContext()).apply {
            setContent {
                val widget by model.widget.collectAsState()
                val state by model.widgetConfigStateFlow.collectAsState()
                val margin = dimensionResource(id = R.dimen.standard_margin_half)
                Column {
                    OrderHint()
                    // The preview is drawn only once the cache state carries the same widget id as
                    // the loaded widget; while the cache still holds another widget's state, only
                    // the hint is shown, so another widget's item ids are never applied to this
                    // one.
                    widget?.takeIf { state.widgetId == it.appWidgetId }?.let {
                        WidgetPreview(
                            widget = CommonDependencies.copyWidgetDelegate.copyWidgetRepresentation(it, state.selectedWidgetItemIds),
                            modifier = Modifier
                                .padding(margin)
                                .then(if (limitMaxDimension) Modifier.widthIn(max = 480.dp) else Modifier),
                            onMove = model::moveItem
                        )
                    }
                }
            }
        }
    }
}
