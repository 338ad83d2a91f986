/*
 * Builds the info screen's second widget-config container from two permission flags in the view
 * model. Whenever either flag changes, the list of composable sections is rebuilt and published to
 * secondWidgetConfigContainerContents. The usage-access prompt always comes first, followed by the
 * battery-optimization content.
 */
package com.garbeto.common.info

import android.provider.Settings
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.garbeto.applauncherwidget.info.UsageDataContent
import com.garbeto.common.util.startSettingsActivity
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class InfoFragment : CommonInfoFragment() {

    override val model: InfoViewModel by viewModels()


    override fun collectFlows() {
        lifecycleScope.launch {
            // combine emits only after both flows have a value, and then on every later change of
            // either one, pairing their latest values.
            model.batteryOptimizationIgnored.combine(
                model.usageDataAccessGranted,
            ) { batteryOptimizationIgnored, usageDataAccessGranted ->
                batteryOptimizationIgnored to usageDataAccessGranted
            }.collect { (batteryOptimizationIgnored, usageDataAccessGranted) ->
                secondWidgetConfigContainerContents.value =
                    getUsageDataContent(usageDataAccessGranted) + getBatteryOptimizationContent(batteryOptimizationIgnored)
            }
        }
    }


    /**
     * Returns an empty list when access is granted. Otherwise it returns one section whose action
     * opens the system usage-access settings, or does nothing while the fragment has no activity.
     */
    private fun getUsageDataContent(usageDataAccessGranted: Boolean) : List<@Composable ColumnScope.() -> Unit> {
        return buildList {
            if (!usageDataAccessGranted)
                add {
                    UsageDataContent {
                        activity?.startSettingsActivity(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    }
                }
        }
    }


    companion object {
        fun newInstance() : InfoFragment {
            return InfoFragment()
        }
    }
}
