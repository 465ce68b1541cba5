/*
 * Runs MainActivity through create, start, resume and visible under Robolectric's native graphics
 * at 360×720dp xhdpi. It then renders the decor view into an ARGB bitmap and saves it as a PNG.
 * The translator's baseUrl points at TranslateServer for the whole run, and the server is shut
 * down at the end.
 */
package com.tools.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.tools.app.request.BaiduTranslator
import com.tools.app.service.TranslateServer
import com.tools.app.ui.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric, with the
 * translation service's stand-in on 127.0.0.1, and writes a picture of the first screen to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        // baseUrl is set before the activity is built, so any request made during startup goes to
        // the local server.
        BaiduTranslator.baseUrl = TranslateServer.start()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.xmzbq.bear.translator", MainActivity::class.java.name)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get()
        // Runs the tasks posted during startup so they are reflected in the drawn screen.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        // visible() attached the window, which gives the decor view a measured size. Without it,
        // width and height would be 0 and createBitmap would throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start-screen.png")
        // PNG is lossless, so the quality value of 100 has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Start screen written to ${out.absolutePath}")
        TranslateServer.shutdown()
    }
}
