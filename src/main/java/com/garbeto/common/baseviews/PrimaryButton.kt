/*
 * Material 3 filled button whose container takes the caller's colour and whose content, here the
 * text, is always white.
 */
package com.garbeto.common.baseviews

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * A filled button in [color] with white [text].
 */
@Composable
fun PrimaryButton(color: Color, text: String, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(containerColor = color, contentColor = Color.White)
    ) {
        Text(text)
    }
}
