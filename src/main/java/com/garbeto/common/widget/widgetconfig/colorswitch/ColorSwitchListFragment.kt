package com.garbeto.common.widget.widgetconfig.colorswitch

import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.main.CommonUiState
import com.garbeto.common.widget.widgetconfig.CommonWidgetListFragment

/**
 * The in-app entry, then every stored widget; a tap opens its colour settings.
 */
class ColorSwitchListFragment : CommonWidgetListFragment() {

    override val showInAppEntry = true

    override fun onWidgetSelected(widgetId: Int, widget: CommonWidgetEntity?) {
        showUiState(CommonUiState.ColorSwitch(listOf(widgetId)))
    }

    companion object {
        fun newInstance() = ColorSwitchListFragment()
    }
}
