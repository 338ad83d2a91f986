/*
 * Downgrades stored widgets when the pro version is turned off. On a background coroutine it takes
 * one snapshot of all widgets, maps pro-only text sizes to regular ones and resets the background
 * alpha.
 */
package com.garbeto.applauncherwidget.proversion

import com.garbeto.applauncherwidget.database.WidgetDaoDelegate
import com.garbeto.applauncherwidget.sharedprefs.SharedPreferencesHandler
import com.garbeto.common.proversion.CommonProVersionDisabler
import com.garbeto.common.widget.widgetconfig.layout.Size

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ProVersionDisabler(
    private val widgetDaoDelegate: WidgetDaoDelegate
) : CommonProVersionDisabler(
    sharedPreferencesHandler = SharedPreferencesHandler,
) {
    override fun customDisableProVersion() {
        // Launched on IO and not awaited, so this method returns before any update is written.
        MainScope().launch(Dispatchers.IO) {
            // first() reads only the current list, so widgets stored afterwards are not changed.
            widgetDaoDelegate.getAll().first().forEach {
                // Pro-only sizes fall back to the nearest regular size
                val size = when(Size.fromInt(it.textSize)) {
                    Size.MAX -> Size.BIG
                    Size.MIN -> Size.SMALL
                    Size.SMALL -> Size.SMALL
                    Size.BIG -> Size.BIG
                }

                // Every widget is written back with alpha 128, even when its size was already
                // regular; for example, MAX is stored as BIG.
                widgetDaoDelegate.update(it.copy(backgroundAlpha = 128, textSize = size.value))
            }
        }
    }
}
