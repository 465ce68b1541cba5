package com.tools.app.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Volume wave: a row of rounded bars, newest peak on the right. Between start() and stop() each
 * setPeak shifts the bars left and adds the new peak (0..1, larger values are clipped); stop()
 * flattens them again.
 */
class SoundWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val barCount = 24
    private val peaks = FloatArray(barCount)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3D7BF7") }
    private val rect = RectF()

    private var isRunning = false

    fun start() {
        isRunning = true
        peaks.fill(0f)
        invalidate()
    }

    fun stop() {
        isRunning = false
        peaks.fill(0f)
        invalidate()
    }

    fun setPeak(peak: Float) {
        if (!isRunning) return
        System.arraycopy(peaks, 1, peaks, 0, barCount - 1)
        peaks[barCount - 1] = peak.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val slot = width.toFloat() / barCount
        val barWidth = slot / 2
        val minHeight = barWidth
        val centerY = height / 2f
        for (i in 0 until barCount) {
            val h = minHeight + (height - minHeight) * peaks[i]
            val left = i * slot + (slot - barWidth) / 2
            rect.set(left, centerY - h / 2, left + barWidth, centerY + h / 2)
            canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, paint)
        }
    }
}
