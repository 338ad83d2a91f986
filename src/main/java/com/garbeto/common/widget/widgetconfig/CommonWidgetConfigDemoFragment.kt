/*
 * Shows a live preview of one widget in the configuration screen. The fragment's argument gives
 * the widget ids, and the first one goes to the view model. The preview recomposes whenever the
 * model's widget flow emits. Subclasses supply the model and may add a modifier to each item
 * button.
 */
package com.garbeto.common.widget.widgetconfig

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.fragment.app.Fragment
import com.garbeto.common.R
import com.garbeto.common.baseviews.DefaultArgsFragment

/**
 * Shows a preview of the first widget of its [WidgetDisplayArg]; it follows the stored row, so
 * changes made on the screen below show at once.
 */
abstract class CommonWidgetConfigDemoFragment : Fragment() {

    abstract val model: WidgetDisplayViewModel

    /**
     * Identity by default; subclasses may use the icon and text sizes of the shown widget to
     * change each item button.
     */
    @Composable
    open fun Modifier.customItemButtonModifier(context: Context, appItemSize: Int, textSize: Int): Modifier = this

    fun putArg(arg: WidgetDisplayArg) = DefaultArgsFragment<WidgetDisplayArg>().putArg(this, arg)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // With no widget ids nothing is set on the model, and nothing is drawn while its widget
        // flow holds null.
        DefaultArgsFragment<WidgetDisplayArg>().getArg(this).widgetIds.firstOrNull()?.let {
            model.initWidgetId(it)
        }
        return ComposeView(requireContext()).apply {
            setContent {
                val context = LocalContext.current
                val widget by model.widget.collectAsState()
                widget?.let { shownWidget ->
                    WidgetPreview(
                        widget = shownWidget,
                        modifier = Modifier.padding(dimensionResource(id = R.dimen.standard_margin_half)),
                        itemModifier = { this.customItemButtonModifier(context, shownWidget.iconSize, shownWidget.textSize) }
                    )
                }
            }
        }
    }
}
