/*
 * Size-update screen that reuses the common size fragment and only binds
 * WidgetConfigSizeUpdateViewModel, created lazily through viewModels().
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.size

import androidx.fragment.app.viewModels
import com.garbeto.common.widget.widgetconfig.size.CommonWidgetConfigSizeFragment

class WidgetConfigSizeUpdateFragment : CommonWidgetConfigSizeFragment() {
    companion object {
        fun newInstance() = WidgetConfigSizeUpdateFragment()
    }

    protected override val model: WidgetConfigSizeUpdateViewModel by viewModels()
}
