package com.garbeto.common.widget.widgetconfig

import com.garbeto.common.widget.CommonWidgetRepresentation

/**
 * A widget as the config screens show it: the stored settings plus the stored sizes.
 */
abstract class CommonWidgetDisplayRepresentation : CommonWidgetRepresentation() {
    abstract val appWidgetWidthPortrait: Float?
    abstract val appWidgetHeightPortrait: Float?
    abstract val appWidgetWidthLandscape: Float?
    abstract val appWidgetHeightLandscape: Float?
}
