/*
 * Builds the Info screen in Compose: a fixed box with the version name read from the hosting
 * CommonMainActivity, followed by one box per composable in secondWidgetConfigContainerContents.
 * Subclasses fill that list from collectFlows, which runs once in onCreate, and
 * getBatteryOptimizationContent turns a single flag into a list of at most one box. onResume
 * forwards to the model so its values are read again, and a new list in the flow recomposes the
 * column.
 */
package com.garbeto.common.info

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.garbeto.common.R
import com.garbeto.common.baseviews.ConfigContainerHeader
import com.garbeto.common.baseviews.PrimaryButton
import com.garbeto.common.baseviews.WidgetConfigContainer
import com.garbeto.common.main.CommonMainActivity
import com.garbeto.common.util.startSettingsActivity
import com.garbeto.common.widget.widgetconfig.colorswitch.primaryColor
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The Info screen: the app's version, then one box per content of
 * [secondWidgetConfigContainerContents] (filled by [collectFlows], e.g. with
 * [getBatteryOptimizationContent]).
 */
abstract class CommonInfoFragment : Fragment() {

    abstract val model: CommonInfoViewModel

    /**
     * Starts empty, so until collectFlows publishes a list only the version box is shown. Each
     * element becomes the content of its own WidgetConfigContainer.
     */
    val secondWidgetConfigContainerContents: MutableStateFlow<List<@Composable ColumnScope.() -> Unit>> =
        MutableStateFlow(emptyList())

    /** Keeps [secondWidgetConfigContainerContents] up to date; called once, in onCreate. */
    abstract fun collectFlows()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs once per fragment instance, unlike onCreateView, so the collection is set
        // up only once even when the view is recreated from the back stack.
        collectFlows()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The composition is disposed together with the view's lifecycle owner, so it ends
            // with the fragment's view and not only when the fragment itself is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Collecting the flow as state makes the column recompose whenever a new list is
                // assigned to the flow.
                val contents by secondWidgetConfigContainerContents.collectAsState()
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    WidgetConfigContainer {
                        ConfigContainerHeader(stringResource(R.string.info_version_title))
                        // Shows an empty string when the host activity is not a
                        // CommonMainActivity.
                        Text(
                            text = (activity as? CommonMainActivity)?.versionName.orEmpty(),
                            color = colorResource(R.color.textColorSecondary),
                            fontSize = dimensionResource(R.dimen.text_size_standard).value.sp
                        )
                    }
                    // The boxes appear in list order, below the version box.
                    contents.forEach { WidgetConfigContainer(content = it) }
                }
            }
        }

    override fun onResume() {
        super.onResume()
        // Lets the model read system values again, such as the battery optimization exemption,
        // because the user may have changed them in the settings while the screen was hidden.
        model.onResume()
    }

    /** Asks to exempt the app from battery optimization while it is not exempt. */
    fun getBatteryOptimizationContent(batteryOptimizationIgnored: Boolean): List<@Composable ColumnScope.() -> Unit> =
        buildList {
            // Example: true yields an empty list, so no box is added; false yields a list holding
            // one box.
            if (!batteryOptimizationIgnored) {
                add { BatteryOptimizationContent() }
            }
        }

    @Composable
    private fun BatteryOptimizationContent() {
        ConfigContainerHeader(stringResource(R.string.info_battery_optimization_title))
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.info_battery_optimization_message),
                modifier = Modifier.padding(bottom = dimensionResource(R.dimen.standard_margin)),
                color = colorResource(R.color.textColorSecondary),
                fontSize = dimensionResource(R.dimen.text_size_standard).value.sp
            )
            PrimaryButton(Color(primaryColor), stringResource(R.string.info_battery_optimization_button)) {
                // activity is null once the fragment is detached, and in that case the tap does
                // nothing.
                activity?.startSettingsActivity(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
            }
        }
    }
}
