/*
 * One row per widget, holding its grid size, item list, background, text and icon settings and
 * sort method, exposed to shared code through CommonWidgetEntity.
 */
package com.garbeto.applauncherwidget.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.garbeto.common.database.CommonWidgetEntity

@Entity("widgets")
data class WidgetEntity(
    @PrimaryKey override val appWidgetId: Int,
    override val appWidgetWidthPortrait: Float? = null,
    override val appWidgetHeightPortrait: Float? = null,
    override val appWidgetWidthLandscape: Float? = null,
    override val appWidgetHeightLandscape: Float? = null,
    override val rowCount: Int,
    override val columnCount: Int,
    override val inactiveBlackWhite: Int,
    override val itemIdList: List<String>,
    override val backgroundAlpha: Int,
    override val backgroundBlackWhite: Int,
    override val textVisible: Boolean,
    override val textSize: Int,
    override val iconSize: Int,
    val sortMethod: Int
) : CommonWidgetEntity
