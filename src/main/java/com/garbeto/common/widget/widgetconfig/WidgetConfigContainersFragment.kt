/*
 * Hosts the settings screens that edit the widgets named by ids in a Parcelable fragment argument.
 * A reader function passed to the constructor pulls the id list out of that argument. onCreateView
 * passes the ids to initWidgetIds and only then reads the two abstract content flows.
 * WidgetConfigContainersContent collects each flow and draws its composable pieces in one
 * scrolling column.
 */
package com.garbeto.common.widget.widgetconfig

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.fragment.app.Fragment
import com.garbeto.common.R
import com.garbeto.common.baseviews.DefaultArgsFragment
import com.garbeto.common.baseviews.WidgetConfigContainer
import kotlinx.coroutines.flow.Flow

/**
 * Settings of the widgets whose ids its argument [A] holds ([widgetIdsOf] reads them), shown in
 * two config containers.
 */
abstract class WidgetConfigContainersFragment<A : Parcelable>(
    private val widgetIdsOf: (A) -> List<Int>,
) : Fragment() {

    /**
     * Each emitted list holds composable pieces drawn in order inside one container; a new
     * emission replaces the whole list.
     */
    abstract val firstWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
    abstract val secondWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>

    /**
     * Recomputed from the stored fragment argument on every read, so putArg must run before the
     * view is created.
     */
    val widgetIds: List<Int>
        get() = widgetIdsOf(DefaultArgsFragment<A>().getArg(this))

    fun putArg(arg: A) = DefaultArgsFragment<A>().putArg(this, arg)

    /**
     * Hands [widgetIds] to the view model before the view is built.
     */
    protected abstract fun initWidgetIds(widgetIds: List<Int>)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Runs before the flows are read, so subclasses may build those flows from state that
        // initWidgetIds sets up.
        initWidgetIds(widgetIds)
        val first = firstWidgetConfigContainerContents
        val second = secondWidgetConfigContainerContents
        return ComposeView(requireContext()).apply {
            setContent { WidgetConfigContainersContent(first, second) }
        }
    }
}

/**
 * Two config containers, one under the other, each showing the contents its flow emits last.
 * An empty list leaves its container out.
 */
@Composable
private fun WidgetConfigContainersContent(
    firstContents: Flow<List<@Composable ColumnScope.() -> Unit>>,
    secondContents: Flow<List<@Composable ColumnScope.() -> Unit>>,
) {
    // Both flows start empty, so each container stays hidden until its flow first emits a
    // non-empty list.
    val first by firstContents.collectAsState(emptyList())
    val second by secondContents.collectAsState(emptyList())
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        // Fixes the order: the first flow's container is drawn above the second's.
        for (contents in listOf(first, second)) {
            if (contents.isNotEmpty()) {
                WidgetConfigContainer(modifier = Modifier.padding(dimensionResource(id = R.dimen.standard_margin_half))) {
                    // Each piece runs in the container's ColumnScope, so the pieces stack
                    // vertically.
                    contents.forEach { content -> content(this) }
                }
            }
        }
    }
}
