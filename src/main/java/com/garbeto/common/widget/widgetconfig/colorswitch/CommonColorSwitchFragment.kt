/*
 * Draws the colour controls for the chosen widgets and forwards each choice to the view model. The
 * constructor tells the base fragment to read the ids from ColorSwitchArg, and initWidgetIds hands
 * them to the model. Each of the three public composables collects model state flows and renders a
 * header plus a colour row or sliders, so a subclass can place any of them in either container.
 * onResume reads the pro-version flag again; that flag decides whether the transparency slider
 * saves.
 */
package com.garbeto.common.widget.widgetconfig.colorswitch

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garbeto.common.R
import com.garbeto.common.baseviews.ConfigContainerHeader
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.dialogs.ProVersionDialogFragment
import com.garbeto.common.widget.widgetconfig.WidgetConfigContainersFragment

/**
 * Colour settings of the widgets of its [ColorSwitchArg]: accent colour, inactive colour and
 * background colour and transparency. Subclasses choose which of these show in the two containers.
 */
abstract class CommonColorSwitchFragment<
        VM : CommonColorSwitchViewModel<E, O>,
        E : CommonWidgetEntity,
        O : ColorUpdateOperation> : WidgetConfigContainersFragment<ColorSwitchArg>(ColorSwitchArg::widgetIds) {

    /**
     * Must be available before onCreateView, because initWidgetIds and every composable here read
     * it.
     */
    abstract val model: VM

    override fun initWidgetIds(widgetIds: List<Int>) = model.initWidgetIds(widgetIds)

    override fun onResume() {
        super.onResume()
        // Reading the flag here picks up a pro flag that changed while another screen was in
        // front, without recreating this fragment.
        model.refreshProVersionEnabled()
    }

    @Composable
    fun AccentColorContent() {
        // This value marks the selected swatch and also tints every LevelSlider.
        val accentColor by model.accentColor.collectAsState()
        ConfigContainerHeader(text = stringResource(id = R.string.config_accent_color_title))
        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
                .padding(dimensionResource(id = R.dimen.standard_margin_half)),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.standard_margin_half)),
        ) {
            ACCENT_COLORS.forEach { color ->
                val selectedModifier = if (color == accentColor) {
                    Modifier.border(3.dp, colorResource(id = R.color.textColorPrimary), CircleShape)
                } else {
                    Modifier
                }
                // The order of modifiers matters. The border is drawn on the full 40 dp, and the 4
                // dp padding then insets the filled circle so the ring shows around it.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .then(selectedModifier)
                        .padding(4.dp)
                        .background(Color(color), CircleShape)
                        .clickable { model.onAccentColorSelected(color) }
                )
            }
        }
    }

    @Composable
    fun InactiveColorContent() {
        val inactiveBlackWhite by model.inactiveBlackWhite.collectAsState()
        ConfigContainerHeader(text = stringResource(id = R.string.config_inactive_color_title))
        // The slider passes its value only on release, so the model saves once per gesture rather
        // than on every move.
        LevelSlider(R.string.config_gray_level, inactiveBlackWhite, model::onInactiveBlackWhiteSelected)
    }

    @Composable
    fun BackgroundColorContent() {
        val backgroundBlackWhite by model.backgroundBlackWhite.collectAsState()
        val backgroundTransparency by model.backgroundTransparency.collectAsState()
        ConfigContainerHeader(text = stringResource(id = R.string.config_background_color_title))
        LevelSlider(R.string.config_gray_level, backgroundBlackWhite, model::onBackgroundBlackWhiteSelected)
        // The background transparency needs the pro version; without it the pro dialog opens
        // (once, however often the slider is released) and nothing is saved.
        val isProEnabled by model.proVersionEnabled.collectAsState()
        // restricted makes the slider snap back after release when pro is off, so the shown
        // transparency matches the stored one.
        LevelSlider(R.string.config_transparency, backgroundTransparency, restricted = !isProEnabled, onLevelSelected = { transparency ->
            if (isProEnabled) model.onBackgroundTransparencySelected(transparency)
            else ProVersionDialogFragment.showOnce(parentFragmentManager)
        })
    }

    /**
     * A 0..255 slider; the value is passed on when the finger lifts. A [restricted] slider then
     * goes back to [level].
     */
    @Composable
    private fun LevelSlider(
        @StringRes labelResId: Int,
        level: Int,
        onLevelSelected: (Int) -> Unit,
        restricted: Boolean = false,
    ) {
        // Keyed on level, so the slider resets when the model's value changes, for example once
        // the reference widget loads. Between such changes it keeps the dragged position.
        var value by remember(level) { mutableFloatStateOf(level.toFloat()) }
        // Tinting the slider with the current accent colour shows a new accent choice on the
        // sliders at once.
        val accentColor = Color(model.accentColor.collectAsState().value)
        Text(
            text = stringResource(id = labelResId),
            modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.standard_margin_half)),
            color = colorResource(id = R.color.textColorSecondary),
            fontSize = dimensionResource(id = R.dimen.text_size_standard).value.sp,
        )
        // The Float-to-Int conversion truncates, so 254.9 becomes 254; the value 255 is reached
        // only at the far right end.
        Slider(
            value = value,
            onValueChange = { value = it },
            onValueChangeFinished = {
                onLevelSelected(value.toInt())
                if (restricted) value = level.toFloat()
            },
            valueRange = 0f..255f,
            colors = SliderDefaults.colors(thumbColor = accentColor, activeTrackColor = accentColor),
            modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.standard_margin_half)),
        )
    }

    /**
     * Hex literals above 0x7FFFFFFF are Long in Kotlin. toInt keeps the low 32 bits, which gives
     * the signed ARGB Int that Color and the model expect.
     */
    companion object {
        /**
         * The accent colours to choose from.
         */
        val ACCENT_COLORS: List<Int> = listOf(
            0xFF2196F3, 0xFF009688, 0xFF4CAF50, 0xFFFFC107, 0xFFFF9800,
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF607D8B,
        ).map { it.toInt() }
    }
}
