/*
 * Starts MainActivity with three launcher apps installed and waits until Home lists them. It then
 * checks the toolbar title and the alphabetical order, and writes a PNG of the window to
 * target/start-screen.png. Native graphics mode lets the decor view draw into a real bitmap.
 */
package com.garbeto.applauncherwidget

import android.graphics.Bitmap
import android.graphics.Canvas
import com.garbeto.applauncherwidget.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app as a user would: the Application and MainActivity come from the manifest. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {

    @Test
    fun opensOnHomeWithTheInstalledApps() {
        listOf("org.example.mail" to "Mail", "org.example.camera" to "Camera", "org.example.notes" to "Notes")
            .forEach { (pkg, label) -> installLauncherApp(pkg, label) }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { shownTexts(activity).containsAll(listOf("Mail", "Camera", "Notes")) }

        val title = activity.supportActionBar?.title.toString()
        println("Toolbar title: $title")
        println("Texts shown: ${shownTexts(activity)}")
        assertEquals(activity.getString(R.string.nav_item_home), title)
        // Home sorts alphabetically by default.
        val texts = shownTexts(activity)
        // The positions of the labels in the shown texts are compared. indexOf would give -1 for a
        // missing label, but the wait above has made sure all three are shown.
        assertTrue(texts.indexOf("Camera") < texts.indexOf("Mail") && texts.indexOf("Mail") < texts.indexOf("Notes"))

        val root = activity.window.decorView
        // Width and height are raised to at least 1 because createBitmap rejects a zero size.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start-screen.png")
    }
}
