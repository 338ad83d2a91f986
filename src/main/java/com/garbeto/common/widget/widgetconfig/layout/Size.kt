package com.garbeto.common.widget.widgetconfig.layout

/**
 * Text and icon sizes of a widget; [value] is what the database stores.
 */
enum class Size(val value: Int) {
    MIN(0), SMALL(1), BIG(2), MAX(3);

    companion object {
        /**
         * Unknown values give [SMALL].
         */
        fun fromInt(value: Int): Size = entries.firstOrNull { it.value == value } ?: SMALL
    }
}
