package com.garbeto.applauncherwidget

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app: AppLauncherApplication get() = RuntimeEnvironment.getApplication() as AppLauncherApplication

/** Installs a launcher app in Robolectric's package manager and tells the app, as Android would. */
fun installLauncherApp(packageName: String, label: String, broadcast: Boolean = true) {
    val pm = shadowOf(app.packageManager)
    val appInfo = ApplicationInfo().apply {
        this.packageName = packageName
        this.name = label
        nonLocalizedLabel = label
        flags = ApplicationInfo.FLAG_INSTALLED
        enabled = true
    }
    pm.installPackage(PackageInfo().apply { this.packageName = packageName; applicationInfo = appInfo })
    // A real app icon has an intrinsic size (the widget previews draw it at that size).
    pm.setApplicationIcon(packageName, GradientDrawable().apply { setColor(Color.rgb(packageName.hashCode() and 0xff, 120, 200)); setSize(48, 48) })
    val component = ComponentName(packageName, "$packageName.Main")
    pm.addActivityIfNotPresent(component)
    pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    if (broadcast) packageBroadcast(Intent.ACTION_PACKAGE_ADDED, packageName)
}

fun uninstallApp(packageName: String) {
    shadowOf(app.packageManager).deletePackage(packageName)
    shadowOf(app.packageManager).removeActivity(ComponentName(packageName, "$packageName.Main"))
    packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, packageName)
}

private fun packageBroadcast(action: String, packageName: String) {
    app.sendBroadcast(Intent(action, Uri.parse("package:$packageName")))
    idleMain()
}

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper and lets background coroutines work until [condition] holds. */
fun waitUntil(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        idleMain()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Condition not met in $timeoutMillis ms" }
        Thread.sleep(20)
    }
}

/** The texts an activity shows: its TextViews and the Compose texts of each ComposeView. */
fun shownTexts(activity: Activity): List<String> = buildList {
    fun visit(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is ViewRootForTest) {
            // Robolectric does not draw, so Compose re-measures (and fills lazy lists) only on request.
            view.view.requestLayout()
            fun node(n: SemanticsNode) {
                n.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
                n.children.forEach(::node)
            }
            node(view.semanticsOwner.unmergedRootSemanticsNode)
        } else if (view is TextView) {
            add(view.text.toString())
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
    }
    visit(activity.window.decorView)
}
