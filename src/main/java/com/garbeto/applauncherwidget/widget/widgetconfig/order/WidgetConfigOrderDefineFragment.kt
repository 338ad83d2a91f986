/*
 * Shows the widget being defined and lets the user rearrange its items before saving. The Compose
 * content observes the define config cache's state flow and renders it, with fallback colours and
 * sizes, as a preview. The preview's moves go back through the same cache's moveItem, so each move
 * makes the flow emit and the preview redraw. The Save menu item runs the view model's save and
 * then asks the hosting CommonMainActivity to finish the configuration.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.garbeto.applauncherwidget.R
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.applauncherwidget.widget.widgetconfig.WidgetDisplayRepresentation
import com.garbeto.common.CommonDependencies
import com.garbeto.common.main.CommonMainActivity
import com.garbeto.common.widget.widgetconfig.WidgetConfigState
import com.garbeto.common.widget.widgetconfig.WidgetPreview
import com.garbeto.common.widget.widgetconfig.order.OrderHint
import kotlinx.coroutines.launch

/**
 * The custom order step of defining a widget: the preview of the define cache's widget, whose
 * items are moved by a long press and a drag. Save inserts the widget and finishes the
 * configuration.
 */
class WidgetConfigOrderDefineFragment : Fragment() {

    /**
     * Scoped to this fragment by viewModels, so the instance survives configuration changes.
     */
    private val model: WidgetConfigSortDefineViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            // collectAsState recomposes the column on every emission, which is how the preview
            // follows each move.
            val state by CommonDependencies.defineConfigCache.widgetConfigStateFlow.collectAsState()
            Column {
                OrderHint()
                // onMove writes straight into the shared define cache, so the order lives in the
                // cache rather than in this fragment.
                WidgetPreview(
                    widget = state.toDisplayRepresentation(),
                    modifier = Modifier.padding(dimensionResource(id = R.dimen.standard_margin_half)),
                    onMove = CommonDependencies.defineConfigCache::moveItem
                )
            }
        }
    }

    /**
     * The provider is bound to the view lifecycle at STARTED, so Save appears only while the view
     * is started and is removed when the view is destroyed. The activity has to implement
     * MenuHost, or the cast throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.save_menu, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false for other items leaves them to other menu providers.
                if (menuItem.itemId != R.id.action_save) return false
                // The finish call comes only after saveWidgetConfig returns. If the activity is
                // not a CommonMainActivity, the safe cast yields null and nothing is finished.
                lifecycleScope.launch {
                    model.saveWidgetConfig()
                    (activity as? CommonMainActivity)?.finishWidgetConfiguration()
                }
                // True marks Save as handled even though the save goes on in the coroutine.
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * A new widget has no row yet, so its colours and layout are the defaults a save would store.
     */
    private fun WidgetConfigState.toDisplayRepresentation() = WidgetDisplayRepresentation(
        appWidgetId = widgetId,
        rowCount = rows,
        columnCount = columns,
        itemIdList = selectedWidgetItemIds.toList(),
        inactiveBlackWhite = SharedPreferencesHandler.readColorInactiveBlackWhiteFallback(),
        backgroundAlpha = SharedPreferencesHandler.readBackgroundAlphaFallback(),
        backgroundBlackWhite = SharedPreferencesHandler.readBackgroundBlackWhiteFallback(),
        textVisible = SharedPreferencesHandler.readTextVisibleFallback(),
        textSize = SharedPreferencesHandler.readTextSizeFallback().value,
        iconSize = SharedPreferencesHandler.readIconSizeFallback().value,
    )

    companion object {
        // The fragment takes no arguments, and all its state comes from the shared define cache.
        fun newInstance() = WidgetConfigOrderDefineFragment()
    }
}
