/*
 * Lists the four sorting methods with stored integer codes and maps a code back to its entry.
 */
package com.garbeto.applauncherwidget.sorting

enum class SortingMethod(val value: Int) {
    CUSTOM(1),
    ALPHABETICALLY(2),
    RECENTLY_USED(3),
    LONGEST_USAGE(4);

    companion object {
        /**
         * For a code outside 1 to 4, first finds no match and throws NoSuchElementException.
         */
        fun fromInt(value: Int): SortingMethod {
            return SortingMethod.entries.first { it.value == value }
        }
    }
}
