/*
 * Binds the shared apps configuration screen to the define-mode view model, which is created in
 * this fragment's own view model scope.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.apps

import androidx.fragment.app.viewModels

class WidgetConfigAppsDefineFragment : WidgetConfigAppsFragment() {

    override val model: WidgetConfigAppsDefineViewModel by viewModels()

    companion object {
        fun newInstance() = WidgetConfigAppsDefineFragment()
    }
}
