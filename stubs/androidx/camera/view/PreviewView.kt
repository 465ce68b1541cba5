// Stand-in for androidx.camera.view.PreviewView (CameraX is not served here) and for the camera
// device behind it: a plain view whose current frame, getBitmap(), is a picture drawn on this
// machine (a white page with a few lines of text), sized like the view.
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout

class PreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The frame now "seen" by the camera; a fixed 720x960 page while the view has no size. */
    fun getBitmap(): Bitmap? {
        val w = if (width > 0) width else 720
        val h = if (height > 0) height else 960
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = w / 16f
        }
        listOf("Hello world", "Good morning", "Thank you").forEachIndexed { i, line ->
            canvas.drawText(line, w / 10f, h / 4f + i * paint.textSize * 2, paint)
        }
        return bitmap
    }
}
