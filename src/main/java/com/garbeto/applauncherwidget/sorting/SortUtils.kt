package com.garbeto.applauncherwidget.sorting

import com.garbeto.applauncherwidget.AppLauncherDependencies
import com.garbeto.applauncherwidget.appitems.FixedAppItem
import java.text.Collator
import java.util.Locale

/**
 * Sorts a list of [FixedAppItem]s alphabetically.
 *
 * @param items The list of [FixedAppItem]s to sort.
 * @return A new list of [FixedAppItem]s sorted alphabetically by display name.
 */
fun sortAlphabetically(items: List<FixedAppItem>): List<FixedAppItem> {
    // Compares with the device locale's rules rather than raw character codes, so accented or
    // lower-case names sort next to their plain forms, e.g. "éclair" lands near "Eclair" instead
    // of after "Zoom".
    val collator = Collator.getInstance(Locale.getDefault())
    return items.sortedWith { app1, app2 ->
        collator.compare(app1.displayName.value, app2.displayName.value)
    }
}

/**
 * Sorts a list of [FixedAppItem]s by recently used, using the usage stats of the dynamic app item handler.
 *
 * Apps that have been used more recently are placed higher in the list.
 *
 * @param items The list of [FixedAppItem]s to sort.
 * @return A new list of [FixedAppItem]s sorted by recency of use (most recent first).
 */
fun sortRecentlyUsed(items: List<FixedAppItem>): List<FixedAppItem> {
    val usageStats = AppLauncherDependencies.dynamicAppItemHandler.getUsageStats()
    // app2 comes before app1 to sort newest first. compareValues ranks null lowest, so apps
    // without usage stats go last, and the stable sort keeps their input order.
    return items.sortedWith { app1, app2 ->
        compareValues(
            usageStats[app2.id]?.lastTimeVisible,
            usageStats[app1.id]?.lastTimeVisible
        )
    }
}

/**
 * Sorts a list of [FixedAppItem]s by longest usage (total time in foreground), using
 * the usage stats of the dynamic app item handler.
 *
 * Apps that have been used for a longer total time are placed higher in the list.
 *
 * @param items The list of [FixedAppItem]s to sort.
 * @return A new list of [FixedAppItem]s sorted by total usage time (longest first).
 */
fun sortLongestUsage(items: List<FixedAppItem>): List<FixedAppItem> {
    val usageStats = AppLauncherDependencies.dynamicAppItemHandler.getUsageStats()
    // Same descending order as sortRecentlyUsed; apps with no stats go last in input order.
    return items.sortedWith { app1, app2 ->
        compareValues(
            usageStats[app2.id]?.totalTimeInForeground,
            usageStats[app1.id]?.totalTimeInForeground
        )
    }
}
