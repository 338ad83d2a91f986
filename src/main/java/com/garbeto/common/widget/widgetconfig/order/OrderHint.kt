package com.garbeto.common.widget.widgetconfig.order

import androidx.compose.runtime.Composable
import com.garbeto.common.R
import com.garbeto.common.widget.widgetconfig.HintText

/**
 * Tells how the items of the preview below are moved.
 */
@Composable
fun OrderHint() = HintText(R.string.config_order_hint)
