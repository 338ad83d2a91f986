/*
 * Builds the Pro version screen as a Compose view inside a fragment. One card lists the features,
 * with room for the subclass's own rows; another shows the pro status and, while pro is off, a buy
 * button. The status is read from the shared preferences on first composition and then kept in
 * saveable state. A successful purchase writes the preference and flips that state, so the screen
 * redraws without the button.
 */
package com.garbeto.common.proversion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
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
import com.garbeto.billingstub.BillingClientStandIn
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.baseviews.ConfigContainerHeader
import com.garbeto.common.baseviews.PrimaryButton
import com.garbeto.common.baseviews.WidgetConfigContainer
import com.garbeto.common.widget.widgetconfig.colorswitch.primaryColor

/**
 * The Pro version screen: the features of the pro version and a buy button. A paid purchase turns
 * the pro version on.
 */
abstract class CommonProVersionFragment : Fragment() {

    /** The app's own pro features, shown after the common ones. */
    open val additionalProFeatureContent: @Composable ColumnScope.() -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed rather than
            // when the view is detached, so the state lives as long as the view does.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Read from the preferences only once; rememberSaveable restores the saved value
                // after recreation, so a later change to the preference made elsewhere does not
                // show here.
                var proVersionEnabled by rememberSaveable {
                    mutableStateOf(CommonDependencies.prefsHandler.readProVersionEnabled())
                }
                // Set only after a failed purchase; it selects the not-purchased text until pro
                // turns on.
                var purchaseFailed by rememberSaveable { mutableStateOf(false) }

                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    WidgetConfigContainer {
                        ConfigContainerHeader(stringResource(R.string.pro_version_features_title))
                        FeatureRow(R.drawable.pro_version_transparency_24, R.string.pro_version_features_transparency)
                        // Runs the subclass's rows inside this container's column scope, after the
                        // common transparency feature.
                        additionalProFeatureContent(this)
                    }
                    WidgetConfigContainer {
                        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                            // Order matters: an active pro version wins over an earlier failure,
                            // so a failed and then successful purchase shows the active text.
                            val statusRes = when {
                                proVersionEnabled -> R.string.pro_version_active
                                purchaseFailed -> R.string.pro_version_not_purchased
                                else -> R.string.pro_version_not_active
                            }
                            Text(
                                text = stringResource(statusRes),
                                modifier = Modifier.padding(bottom = dimensionResource(R.dimen.standard_margin)),
                                color = colorResource(R.color.textColorSecondary),
                                fontSize = dimensionResource(R.dimen.text_size_standard).value.sp
                            )
                            if (!proVersionEnabled) {
                                PrimaryButton(Color(primaryColor), stringResource(R.string.pro_version_buy_button)) {
                                    // launchPurchase returns a Boolean. True saves the pro flag
                                    // before updating the state; false only marks the failure and
                                    // leaves the button in place for another try.
                                    if (BillingClientStandIn.launchPurchase()) {
                                        CommonDependencies.prefsHandler.saveProVersionEnabled(true)
                                        proVersionEnabled = true
                                    } else {
                                        purchaseFailed = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
}
