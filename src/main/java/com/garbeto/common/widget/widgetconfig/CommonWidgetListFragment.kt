/*
 * Builds a Compose list of the stored widgets so the user can pick one to configure. onCreateView
 * collects the widget flow from the DAO delegate and wraps each entity in a private display
 * adapter so WidgetPreview can draw it. Every tap, on a widget or on the optional in-app row, goes
 * to the abstract onWidgetSelected. Subclasses decide what a selection does; showUiState lets them
 * pass a new screen state to the hosting CommonMainActivity.
 */
package com.garbeto.common.widget.widgetconfig

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.main.CommonMainActivity
import com.garbeto.common.main.UiState
import com.garbeto.common.widget.widgetconfig.colorswitch.COLORSWITCH_DEFAULT_ITEM_ID

/**
 * Lists the stored widgets as previews; a tap on one calls [onWidgetSelected]. With
 * [showInAppEntry] the in-app entry (id [COLORSWITCH_DEFAULT_ITEM_ID]) comes first.
 */
abstract class CommonWidgetListFragment : Fragment() {

    /**
     * It is read while the list is composed, so a subclass overrides it with a constant. When it
     * is true, the in-app row is the first list item and its tap passes a null entity.
     */
    open val showInAppEntry: Boolean = false

    /**
     * Receives the tapped widget's id and entity. For the in-app row the id is
     * COLORSWITCH_DEFAULT_ITEM_ID and the entity is null, so implementations must accept null.
     */
    abstract fun onWidgetSelected(widgetId: Int, widget: CommonWidgetEntity?)

    /**
     * Does nothing when the fragment is not attached to a CommonMainActivity, because the as? cast
     * then yields null.
     */
    protected fun showUiState(uiState: UiState) {
        (activity as? CommonMainActivity)?.showUiState(uiState, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            // remember keeps one flow across recompositions; without it each recomposition would
            // call getAll again and restart collection.
            val widgetsFlow = remember { CommonDependencies.widgetDaoDelegate.getAll() }
            // The list starts empty, so the first frame shows at most the in-app row until the
            // flow emits.
            val widgets by widgetsFlow.collectAsState(emptyList())
            val margin = dimensionResource(id = R.dimen.standard_margin_half)
            LazyColumn {
                if (showInAppEntry) {
                    item {
                        Text(
                            text = stringResource(id = R.string.config_in_app_entry),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onWidgetSelected(COLORSWITCH_DEFAULT_ITEM_ID, null) }
                                .padding(dimensionResource(id = R.dimen.standard_margin)),
                            color = Color(CommonDependencies.prefsHandler.readAccentColorInApp()),
                            fontSize = dimensionResource(id = R.dimen.text_size_standard).value.sp,
                        )
                    }
                }
                // Keying rows by appWidgetId keeps each row's state attached to its widget when
                // entries are reordered or removed. Duplicate ids would make LazyColumn throw.
                items(widgets, key = { it.appWidgetId }) { widget ->
                    WidgetPreview(
                        widget = EntityDisplayRepresentation(widget),
                        modifier = Modifier
                            .padding(margin)
                            .clickable { onWidgetSelected(widget.appWidgetId, widget) }
                    )
                }
            }
        }
    }

    /**
     * Adapts a database entity to the display representation WidgetPreview takes. It reads each
     * field once at construction, so a changed entity needs a new instance.
     */
    private class EntityDisplayRepresentation(entity: CommonWidgetEntity) : CommonWidgetDisplayRepresentation() {
        override val appWidgetId = entity.appWidgetId
        override val appWidgetWidthPortrait = entity.appWidgetWidthPortrait
        override val appWidgetHeightPortrait = entity.appWidgetHeightPortrait
        override val appWidgetWidthLandscape = entity.appWidgetWidthLandscape
        override val appWidgetHeightLandscape = entity.appWidgetHeightLandscape
        override val rowCount = entity.rowCount
        override val columnCount = entity.columnCount
        override val itemIdList = entity.itemIdList
        override val inactiveBlackWhite = entity.inactiveBlackWhite
        override val backgroundAlpha = entity.backgroundAlpha
        override val backgroundBlackWhite = entity.backgroundBlackWhite
        override val textVisible = entity.textVisible
        override val textSize = entity.textSize
        override val iconSize = entity.iconSize
    }
}
