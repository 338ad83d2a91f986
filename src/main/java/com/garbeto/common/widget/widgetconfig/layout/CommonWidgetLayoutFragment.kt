package com.garbeto.common.widget.widgetconfig.layout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.garbeto.common.baseviews.DefaultArgsFragment
import com.garbeto.common.widget.widgetconfig.WidgetConfigContainersContent
import kotlinx.coroutines.flow.Flow

/**
 * Layout settings of the widgets of its [WidgetLayoutArg], shown in two config containers.
 */
abstract class CommonWidgetLayoutFragment<VM : CommonWidgetLayoutViewModel<*, *>> : Fragment() {

    abstract val model: VM

    abstract val firstWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
    abstract val secondWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>

    val widgetIds: List<Int>
        get() = DefaultArgsFragment<WidgetLayoutArg>().getArg(this).widgetIds

    fun putArg(arg: WidgetLayoutArg) = DefaultArgsFragment<WidgetLayoutArg>().putArg(this, arg)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        model.initWidgetIds(widgetIds)
        val first = firstWidgetConfigContainerContents
        val second = secondWidgetConfigContainerContents
        return ComposeView(requireContext()).apply {
            setContent { WidgetConfigContainersContent(first, second) }
        }
    }

    override fun onResume() {
        super.onResume()
        model.refreshProVersionEnabled()
    }
}
