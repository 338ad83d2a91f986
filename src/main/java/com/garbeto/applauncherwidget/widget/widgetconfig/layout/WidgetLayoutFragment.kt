/*
 * Builds the widget layout settings screen on the shared layout fragment as two groups of
 * composable sections: text visibility and text size in the first, icon size in the second. Each
 * section collects a state flow from the view model, draws nothing while that value is null, and
 * sends the user's choices back to view model handlers. Each group is a flow that emits one fixed
 * list.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import com.garbeto.common.dialogs.ProVersionDialogFragment
import com.garbeto.common.widget.widgetconfig.layout.CommonWidgetLayoutFragment
import com.garbeto.common.widget.widgetconfig.layout.IconSizeContent
import com.garbeto.common.widget.widgetconfig.layout.Size
import com.garbeto.common.widget.widgetconfig.layout.TextSizeContent
import com.garbeto.common.widget.widgetconfig.layout.TextVisibilityContent
import com.garbeto.common.widget.widgetconfig.layout.WidgetLayoutArg
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class WidgetLayoutFragment :
	CommonWidgetLayoutFragment<WidgetLayoutViewModel>() {

	/**
	 * viewModels() scopes the view model to this fragment.
	 */
	override val model: WidgetLayoutViewModel by viewModels()

	/**
	 * The getter builds a new flow each time the property is read.
	 */
	override val firstWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
		get() = flowOf(
		listOf(
			{
				model.isTextVisible.collectAsState().value?.let { isTextVisible ->
					TextVisibilityContent(
						isTextVisible = isTextVisible,
						onTextVisibilityChanged = model::onTextVisibleChanged
					)
				}
			},
			{
				val currentTextSize = model.currentTextSize.collectAsState().value
				// Read through the state so the click handler sees the current value
				val isProEnabled by model.proVersionEnabled.collectAsState()
				// Read as a plain property, not collected as state.
				val hasRestrictions = model.hasRestrictedTextSizes
				// isRestricted is true only when pro is off and restricted sizes exist. For
				// example, pro off with restrictions gives true, while pro on gives false whatever
				// the restrictions.
				currentTextSize?.let {
					// Restricted sizes go through the second handler. They are applied directly
					// when pro is on or nothing is restricted; otherwise the pro dialog opens, once
					// however often a restricted size is tapped.
					TextSizeContent(
						currentTextSize = currentTextSize,
						isRestricted = !isProEnabled && hasRestrictions,
						onTextSizeSelected = model::onTextSizeSelected,
						onRestrictedTextSizeSelected = { textSizeSelected ->
							if (isProEnabled || !hasRestrictions) model.onTextSizeSelected(textSizeSelected)
							else ProVersionDialogFragment.showOnce(parentFragmentManager)
						}
					)
				}
			}
		)
	)

	override val secondWidgetConfigContainerContents: Flow<List<@Composable ColumnScope.() -> Unit>>
		get() = flowOf(
		listOf(
			{
				model.iconSize.collectAsState().value?.let { iconSize ->
					IconSizeContent(
						iconSize = iconSize,
						onIconSizeSelected = model::onIconSizeSelected,
					)
				}
			}
		)
	)

	companion object {

		// Packs the widget IDs into a WidgetLayoutArg through putArg, so the fragment can be
		// created with one or several widgets.
		fun newInstance(widgetIds: List<Int>) = WidgetLayoutFragment().apply {
			putArg(WidgetLayoutArg(widgetIds))
		}
	}
}
