package com.garbeto.common.widget.widgetconfig

import com.garbeto.common.database.CommonWidgetEntity

/**
 * The widgets whose order can be configured. Every stored widget has a sorting method, so all of
 * them are.
 */
fun getRelevantWidgetsForConfigOrder(widgets: List<CommonWidgetEntity>): List<CommonWidgetEntity> = widgets
