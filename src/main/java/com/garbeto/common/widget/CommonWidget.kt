/*
 * Renders a Glance app widget as a grid of item buttons over a tinted, rounded background.
 * provideGlance maps the Glance id to the platform appWidgetId and observes that widget's stored
 * entity. Each emission goes through the subclass's getRepresentation, and every non-null result
 * recomposes WidgetContent. WidgetContent lays out rowCount rows with ItemRow, each row lays out
 * columnCount cells with ItemButton, and every cell reads its item from one flat list at index
 * rowIndex * columnCount + columnIndex. The size the widget is composed at is reported back
 * through widgetSizeUpdate on each recomposition.
 */
package com.garbeto.common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.garbeto.common.CommonDependencies
import com.garbeto.common.R
import com.garbeto.common.database.CommonWidgetEntity
import com.garbeto.common.items.Item
import com.garbeto.common.util.ErrorReportingThrowable
import com.garbeto.common.util.logCrashlyticsAndTimber
import com.garbeto.common.widget.widgetconfig.CommonWidgetDelegate
import com.garbeto.common.widget.widgetconfig.layout.Size
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * Contains the main logic for widgets.
 */
abstract class CommonWidget(
    widgetDisplayDelegate: CommonWidgetDelegate = CommonDependencies.widgetDelegate
) : GlanceAppWidget(), CommonWidgetDelegate by widgetDisplayDelegate {

    companion object {
        /**
         * Parameter name for passing an item id as action parameter.
         */
        const val PARAM_ITEM_ID = "param_item_id"
    }

    /**
     * With exact size mode Glance composes for the widget's current size, so LocalSize.current in
     * WidgetContent is the real size that the row height, column width and padding calculations
     * below are based on.
     */
    override val sizeMode = SizeMode.Exact

    /**
     * Builds a flow of representations for this widget and hands it to provideContent, so later
     * database changes recompose the widget without calling this method again.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The Glance id is turned into the integer appWidgetId because that is the key the widget
        // DAO and the size updates use.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        // The flow from get() is cold and map is lazy, so this try only covers obtaining and
        // wrapping the flow. Exceptions thrown later while the mapping lambda runs during
        // collection are not caught here.
        val widgetRepMap = try {
            CommonDependencies.widgetDaoDelegate.get(appWidgetId).map { entity ->
                val representation = entity?.let { getRepresentation(entity) }
                // Null appears both when no entity is stored and when getRepresentation rejects
                // it. Either way the stored ids and the ids the subclass reports are logged side
                // by side so mismatches can be compared.
                if (representation == null) {
                    // No representation for this appWidgetId: log the stored and the existing ids.
                    val storedIds = CommonDependencies.widgetDaoDelegate.getAll().first().map { entity -> entity.appWidgetId }
                    val existingIds = getExistingIds(context)
                    logCrashlyticsAndTimber(ErrorReportingThrowable("Widget with appWidgetId: $appWidgetId does not exist in database. storedIds: $storedIds, existingIds: $existingIds"))
                }
                // A null representation is still emitted, so for that emission nothing is drawn
                // instead of failing.
                representation
            }
        } catch (exception: Exception) {
            logCrashlyticsAndTimber(exception)
            // After logging, the exception is rethrown, so the failure still reaches Glance and no
            // content is provided.
            throw exception
        }

        provideContent {
            GlanceTheme {
                // The initial value is null, so the first frame is empty until the flow emits, and
                // any later null emission clears the content again.
                val widgetRep = widgetRepMap.collectAsState(null).value
                if (widgetRep != null) {
                    WidgetContent(widgetRep)
                }
            }
        }
    }

    /**
     * The base error handling runs first and logging is added after it, so the behaviour Glance
     * gives on a composition failure is kept.
     */
    override fun onCompositionError(context: Context, glanceId: GlanceId, appWidgetId: Int, throwable: Throwable) {
        super.onCompositionError(context, glanceId, appWidgetId, throwable)
        logCrashlyticsAndTimber(throwable)
    }

    /**
     * Implement this method to return all appWidgetIds that exist in your app. This is used by
     * internal logging to help analyze unknown errors.
     */
    abstract fun getExistingIds(context: Context): List<Int>

    /**
     * Implement this method to return the CommonWidgetRepresentation for the given widgetEntity.
     * If null is returned that means the appWidgetId was not found in the database.
     */
    protected abstract fun getRepresentation(widgetEntity: CommonWidgetEntity): CommonWidgetRepresentation?

    /**
     * Implement this composable function to return the action that is run when the item is clicked.
     */
    @Composable
    protected abstract fun getOnClickAction(item: Item): Action

    @Composable
    internal fun WidgetContent(
        widget: CommonWidgetRepresentation
    ) {
        // Read on every recomposition, and in exact size mode this changes whenever the widget is
        // resized.
        val size = LocalSize.current
        Timber.d("Recompose widget with size: $size")
        // Reports the composed width and height, both in dp, for this appWidgetId each time the
        // widget recomposes, including on a plain data change.
        CommonDependencies.widgetSizeUpdate.updateWidgetSize(widget.appWidgetId, size.width, size.height)

        // One gray level for all three channels plus an alpha, both 0..255: backgroundAlpha = 128
        // with backgroundBlackWhite = 0 gives half-transparent black, backgroundBlackWhite = 255
        // gives half-transparent white.
        val backgroundColor = Color.argb(
            widget.backgroundAlpha, widget.backgroundBlackWhite, widget.backgroundBlackWhite, widget.backgroundBlackWhite
        )

        val context: Context = LocalContext.current

        // The same button padding is passed down to every cell and also feeds into the outer
        // padding below.
        val buttonPadding = getButtonPadding(context)

        // getDimension returns pixels as a Float. The radius is used both to size the outer
        // padding and, converted to dp, for the corner clip.
        val backgroundCornerRadiusPx = context.resources.getDimension(R.dimen.widget_corner_radius)

        // The outer padding depends on the corner radius and the button padding, so the ring of
        // space around the grid grows with both.
        val paddingDp = getOuterPadding(context, backgroundCornerRadiusPx, buttonPadding)

        // Rounded background shape tinted with backgroundColor
        val icon = (Icon.createWithResource(LocalContext.current, R.drawable.rounded_opaque_background_shape).
        setTint(backgroundColor))

        // The tinted shape is drawn as the background, the padding insets the grid from it, and
        // the corner radius clips the widget to match the rounded shape.
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(ImageProvider(icon))
                .padding(paddingDp)
                .appWidgetBackground()
                .cornerRadius(pixelsToDp(context = context, pixels = backgroundCornerRadiusPx)),
        ) {
            // The list is indexed as a flat row-major grid, so it must hold at least rowCount *
            // columnCount items or indexing in ItemRow throws.
            val items = CommonDependencies.itemHolder.getWidgetItemList(widget)

            // Counts 0 through 10 give plain stacked rows, and 0 draws nothing. Only the listed
            // larger counts are grouped, so values such as 11, 13 or 20 fall through to the logged
            // else branch and leave the grid empty.
            when (widget.rowCount) {
                in 0..10 -> {
                    // Simply lines on top of each other
                    for (rowIndex in 0..<widget.rowCount) {
                        ItemRow(
                            this,
                            widget,
                            items,
                            buttonPadding,
                            rowIndex = rowIndex,
                            size = size,
                            paddingDp
                        )
                    }
                }
                // Each pair of rows shares one weighted column. For rowCount 14 this gives 7
                // groups holding rows 0 and 1, 2 and 3, up to 12 and 13. All rows still end up
                // with equal height, but only seven children sit at the top level.
                12, 14, 16, 18 -> {
                    // Rows grouped in pairs
                    for (i in 0 until widget.rowCount / 2) {
                        val columnModifier =
                            GlanceModifier.fillMaxWidth().defaultWeight()
                        Column(modifier = columnModifier) {
                            ItemRow(
                                this,
                                widget,
                                items,
                                buttonPadding,
                                rowIndex = 2 * i,
                                size = size,
                                paddingDp
                            )
                            ItemRow(this, widget, items, buttonPadding, rowIndex = 2 * i + 1, size = size, paddingDp)
                        }
                    }
                }
                // Same idea in threes. For rowCount 21 there are 7 groups, and group i holds rows
                // 3i, 3i+1 and 3i+2, so group 6 holds rows 18 to 20.
                21, 24, 27, 30 -> {
                    // Rows grouped in threes
                    for (i in 0 until widget.rowCount / 3) {
                        val columnModifier =
                            GlanceModifier.fillMaxWidth().defaultWeight()
                        Column(modifier = columnModifier) {
                            ItemRow(
                                this,
                                widget,
                                items,
                                buttonPadding,
                                rowIndex = 3 * i,
                                size = size,
                                paddingDp
                            )
                            ItemRow(
                                this,
                                widget,
                                items,
                                buttonPadding,
                                rowIndex = 3 * i + 1,
                                size = size,
                                paddingDp
                            )
                            ItemRow(
                                this,
                                widget,
                                items,
                                buttonPadding,
                                rowIndex = 3 * i + 2,
                                size = size,
                                paddingDp
                            )
                        }
                    }
                }
                else -> {
                    // Only logs. The background and padding are still drawn, but with no rows in
                    // them.
                    logCrashlyticsAndTimber(ErrorReportingThrowable("Invalid value for row count."))
                }
            }

        }
    }

    /**
     * Lays out one row of cells. The column counts it accepts and their grouping mirror the row
     * handling in WidgetContent.
     */
    @Composable
    private fun ItemRow(
        columnScope: ColumnScope,
        widget: CommonWidgetRepresentation,
        items: List<Item>,
        buttonPadding: Dp,
        rowIndex: Int,
        size: DpSize,
        paddingDp: Dp,
    ) {
        // The weight comes from whichever column scope the caller passed, either the outer column
        // or a group column, so rows share the height of that parent evenly.
        Row(
            modifier = with(columnScope) { GlanceModifier.fillMaxWidth().defaultWeight() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            when (widget.columnCount) {
                in 0..10 -> {
                    // Simply items next to each other
                    for (columnIndex in 0 until widget.columnCount) {
                        // Row-major index: with columnCount 4, rowIndex 2 and columnIndex 1 the
                        // cell shows item 4 * 2 + 1 = 9.
                        ItemButton(
                            this,
                            buttonPadding,
                            item = items[widget.columnCount * rowIndex + columnIndex],
                            widget = widget,
                            size = size,
                            paddingDp
                        )
                    }
                }
                // Pairs of cells share one weighted row, so for columnCount 12 there are 6 groups
                // of two cells each.
                12, 14, 16, 18 -> {
                    // Items grouped in pairs
                    for (i in 0 until widget.columnCount / 2) {
                        val rowModifier = GlanceModifier.fillMaxSize().defaultWeight()
                        Row(modifier = rowModifier) {
                            ItemButton(
                                this,
                                buttonPadding,
                                items[2 * i + rowIndex * widget.columnCount],
                                widget,
                                size = size,
                                paddingDp
                            )
                            // Second cell of pair i: with columnCount 12, rowIndex 1 and i 3 the
                            // index is 2 * 3 + 1 + 1 * 12 = 19.
                            ItemButton(this, buttonPadding, items[2 * i + 1 + rowIndex * widget.columnCount], widget, size = size, paddingDp)
                        }
                    }
                }
                // Groups of three cells. For columnCount 24 there are 8 groups, and on row 0 group
                // i shows items 3i to 3i+2.
                21, 24, 27, 30 -> {
                    // Items grouped in threes
                    for (i in 0 until widget.columnCount / 3) {
                        val rowModifier = GlanceModifier.fillMaxSize().defaultWeight()
                        Row(modifier = rowModifier) {
                            ItemButton(
                                this,
                                buttonPadding,
                                items[3 * i + rowIndex * widget.columnCount],
                                widget,
                                size = size,
                                paddingDp
                            )
                            ItemButton(
                                this,
                                buttonPadding,
                                items[3 * i + 1 + rowIndex * widget.columnCount],
                                widget,
                                size = size,
                                paddingDp
                            )
                            ItemButton(
                                this,
                                buttonPadding,
                                items[3 * i + 2 + rowIndex * widget.columnCount],
                                widget,
                                size = size,
                                paddingDp
                            )
                        }
                    }
                }
                else -> {
                    // Only logs, leaving this row empty while it still takes its share of the
                    // height.
                    logCrashlyticsAndTimber(ErrorReportingThrowable("Invalid value for column count."))
                }
            }

        }
    }

    /**
     * Draws one clickable cell: an image area sized relative to the cell, with an optional label
     * overlaid along the bottom.
     */
    @Composable
    private fun ItemButton(
        rowScope: RowScope,
        buttonPadding: Dp,
        item: Item,
        widget: CommonWidgetRepresentation,
        size: DpSize,
        paddingDp: Dp,
    ) {
        // The click action is built per item during composition, so each cell can launch something
        // different.
        val clickable = getOnClickAction(item)
        // Padding comes before clickable, so the click target is the cell inside the button
        // padding, not the gap between cells.
        val boxModifier = with(rowScope) { GlanceModifier.fillMaxSize().defaultWeight() }
            .padding(buttonPadding)
            .clickable(clickable)
        Box(modifier = boxModifier) {
            val context = LocalContext.current


            val textFieldHeight = getTextFieldHeight(context, Size.fromInt(widget.textSize), widget.textVisible)
            // Cell height and width are derived from the composed widget size, the outer padding
            // and the grid counts rather than measured, because the image padding needs them as
            // numbers.
            val buttonHeight = getRowHeight(size, paddingDp, widget.rowCount)
            val buttonWidth = getColumnWidth(size, paddingDp, widget.columnCount)
            val imageBoxHorizontalPadding = getImageRelativePadding(widget.iconSize, buttonWidth)
            // The vertical image padding is based on the height left over after the label.
            // coerceAtLeast keeps it from going negative when the label is taller than the cell.
            val imageBoxTopPadding = getImageRelativePadding(widget.iconSize, (buttonHeight - textFieldHeight).coerceAtLeast(0.dp))
            // The bottom padding also includes the label height, so the image stays above the
            // label. For example, with an 80dp cell and a 20dp label, the top padding is computed
            // for 60dp, and the bottom padding is that value plus 20dp.
            val imageBoxBottomPadding = imageBoxTopPadding + textFieldHeight

            // This image box and the label box below both fill the cell and overlap. They are kept
            // apart only by this padding and the label's bottom alignment.
            Box(modifier = GlanceModifier
                .padding(
                    start = imageBoxHorizontalPadding,
                    top = imageBoxTopPadding,
                    end = imageBoxHorizontalPadding,
                    bottom = imageBoxBottomPadding
                )
                .fillMaxSize(),
                contentAlignment = Alignment.Center) {
                // Display image content
                WidgetImageBoxContent(widget = widget,
                    item = item,
                    buttonHeight.value,
                    buttonWidth.value,
                    imageBoxTopPadding.value,
                    imageBoxBottomPadding.value,
                    imageBoxHorizontalPadding.value)
            }
            // When the text is hidden no label is composed. textFieldHeight is still used in the
            // padding above.
            if (widget.textVisible) {
                Box(
                    modifier =
                        GlanceModifier
                            .fillMaxSize(),
                    contentAlignment = Alignment.BottomCenter) {
                    // Display text
                    val localContext = LocalContext.current
                    // The text size is first resolved in pixels for the chosen Size and then
                    // converted to sp for Glance's TextStyle.
                    val textSize = pixelsToSp(localContext, getTextSizePx(localContext, Size.fromInt(widget.textSize)))
                    val textTopPadding = pixelsToDp(localContext, localContext.resources.getDimension(R.dimen.widget_button_text_top_padding))
                    // collectAsState without an initial value needs a StateFlow, so the label and
                    // the active flag each always have a current value to show.
                    val text = item.displayName.collectAsState().value
                    val isActive = item.isActive().collectAsState().value
                    // The label is fixed to textFieldHeight, so the image padding above matches
                    // the space it takes, and it wraps to at most two lines. Its colour depends on
                    // whether the item is active.
                    Text(text = text,
                        modifier = GlanceModifier.fillMaxWidth()
                            .height(textFieldHeight)
                            .padding(top = textTopPadding),
                        style = TextStyle(color = ColorProvider(getDisplayColor(widget, item, isActive)),
                            fontSize = textSize,
                            textAlign = TextAlign.Center),
                        maxLines = 2)
                }
            }

        }
    }
}
