package com.garbeto.common.widget.widgetconfig

import androidx.compose.foundation.clickable
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Clickable with a ripple, also outside a MaterialTheme.
 */
@Composable
fun Modifier.rippleClickable(onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = ripple(), onClick = onClick)
