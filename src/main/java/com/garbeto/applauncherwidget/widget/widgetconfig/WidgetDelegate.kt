/*
 * Supplies this widget's drawing rules to the shared widget code: one display color, the icon
 * drawn in the widget itself, and the icon drawn in the configuration preview. The widget path
 * renders through Glance from the item's current drawable and shrinks large bitmaps. The preview
 * path renders through Compose from a drawable passed in and tints only two fixed items.
 */
package com.garbeto.applauncherwidget.widget.widgetconfig

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.core.graphics.drawable.toBitmap
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.fillMaxSize
import com.garbeto.applauncherwidget.appitems.FixedAppItem.Companion.LONGEST_USAGE_ID
import com.garbeto.applauncherwidget.appitems.FixedAppItem.Companion.RECENTLY_USED_ID
import com.garbeto.common.items.Item
import com.garbeto.common.widget.CommonWidgetRepresentation
import com.garbeto.common.widget.widgetconfig.CommonWidgetDelegate
import com.garbeto.common.widget.widgetconfig.colorswitch.getDisplayColor as getColorSwitchDisplayColor

object WidgetDelegate : CommonWidgetDelegate {
	/**
	 * The item and active flag are ignored; the color depends only on the widget's
	 * inactiveBlackWhite setting.
	 */
	override fun getDisplayColor(widget: CommonWidgetRepresentation, item: Item, isActive: Boolean): Color {
		return Color(getColorSwitchDisplayColor(widget.inactiveBlackWhite))
	}

	@Composable
	override fun WidgetImageBoxContent(
		widget: CommonWidgetRepresentation,
		item: Item,
		rowHeight: Float,
		columnWidth: Float,
		imageBoxTopPadding: Float,
		imageBoxBottomPadding: Float,
		imageBoxHorizontalPadding: Float,
	) {
		// Takes the current value of the item's drawable state and converts it to a bitmap at the
		// drawable's intrinsic size.
		var bitmap = item.imageDrawable.collectAsState().value.toBitmap()

		// Scale down so the longer side is at most 150 px
		val longerSide = maxOf(bitmap.width, bitmap.height)
		val maxLongerSide = 150
		if (longerSide > maxLongerSide) {
			// Both sides are divided by the same factor, which keeps the aspect ratio. For
			// example, 300x200 gives a scale of 2.0 and a 150x100 bitmap, with results truncated
			// toward zero.
			val scale = longerSide / maxLongerSide.toFloat()
			val scaledHeight = (bitmap.height / scale).toInt()
			val scaledWidth = (bitmap.width / scale).toInt()
			bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
		}
		Image(
			provider = ImageProvider(bitmap),
			contentDescription = null,
			modifier = GlanceModifier
				.fillMaxSize()
		)
	}

	@Composable
	override fun WidgetConfigImageBoxContent(
		widget: CommonWidgetRepresentation,
		item: Item,
		drawable: Drawable,
		rowHeight: Float,
		columnWidth: Float,
		imageBoxTopPadding: Float,
		imageBoxBottomPadding: Float,
		imageBoxHorizontalPadding: Float
	) {
		// Only the recently-used and longest-usage items are tinted, using the inactive display
		// color. All other icons keep their own colors.
		val colorFilter = if (item.id == RECENTLY_USED_ID || item.id == LONGEST_USAGE_ID) {
			ColorFilter.tint(getDisplayColor(widget, item, false))
		} else null

		Image(
			painter = BitmapPainter(drawable.toBitmap().asImageBitmap()),
			contentDescription = null,
			modifier = Modifier
				.fillMaxSize(),
			colorFilter = colorFilter
		)
	}
}
