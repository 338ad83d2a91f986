/*
 * Pro version screen for the launcher widget, which adds a text-size row to the shared list of pro
 * features.
 */
package com.garbeto.applauncherwidget.proversion

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.garbeto.applauncherwidget.R
import com.garbeto.common.proversion.CommonProVersionFragment
import com.garbeto.common.proversion.FeatureRow

class ProVersionFragment : CommonProVersionFragment() {

    override val additionalProFeatureContent: (@Composable ColumnScope.() -> Unit) = {
        FeatureRow(R.drawable.baseline_format_size_24, R.string.pro_version_features_text_size)
    }

    companion object {
        /**
         * Sets no arguments bundle, so the fragment has nothing to restore from its arguments.
         */
        fun newInstance(): ProVersionFragment {
            return ProVersionFragment()
        }
    }
}
