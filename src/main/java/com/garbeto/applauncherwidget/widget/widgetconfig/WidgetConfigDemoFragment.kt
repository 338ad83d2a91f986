/*
 * Builds the widget-config demo screen for this app on the common demo fragment, supplying a view
 * model and a plain item button modifier. newInstance attaches the widget id list as a
 * WidgetDisplayArg through putArg.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.viewModels
import com.garbeto.common.widget.widgetconfig.CommonWidgetConfigDemoFragment
import com.garbeto.common.widget.widgetconfig.WidgetDisplayArg

class WidgetConfigDemoFragment : CommonWidgetConfigDemoFragment() {
    /**
     * viewModels() scopes the model to this fragment, so it outlives configuration changes.
     */
    override val model: WidgetConfigDemoViewModel by viewModels()
    
    // Demo item buttons get no extra styling
    @Composable
    override fun Modifier.customItemButtonModifier(context: Context, appItemSize: Int, textSize: Int) = this
    
    companion object {
        fun newInstance(widgetIds: List<Int>) = WidgetConfigDemoFragment().apply {
            // Runs inside apply, so the argument is set before the new fragment is returned.
            putArg(WidgetDisplayArg(widgetIds))
        }
    }
}
