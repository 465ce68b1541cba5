package com.tools.app.common

import android.graphics.Bitmap

/**
 * Prepares an edited page for saving and upload: an ARGB_8888 bitmap whose longer side is at most
 * [MAX_SIDE] (the picture translation service's limit), scaled down with its aspect kept.
 */
class BitmapUtils {
    companion object {
        const val MAX_SIDE = 4096
    }

    fun convert(bitmap: Bitmap): Bitmap {
        val longer = maxOf(bitmap.width, bitmap.height)
        val scaled = if (longer > MAX_SIDE) {
            val scale = MAX_SIDE.toFloat() / longer
            Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * scale).toInt().coerceAtLeast(1),
                (bitmap.height * scale).toInt().coerceAtLeast(1),
                true
            )
        } else bitmap
        return if (scaled.config == Bitmap.Config.ARGB_8888) scaled else scaled.copy(Bitmap.Config.ARGB_8888, false)
    }
}
