/*
 * Keeps one SpannableStringBuilder plus lastStart, the index where the most recently appended
 * piece begins. Each append moves lastStart, and setFontSize and setClickSpan cover lastStart up
 * to the current end. A style call must therefore come right after the append it is meant for, and
 * several style calls stack on that same piece. build returns the builder itself, so later calls
 * still change text already handed out.
 */
package com.tools.app.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tools.app.MainHandler

/**
 * Builds styled text piece by piece. Each style call (setFontSize, setClickSpan) applies to the
 * piece appended last.
 */
class SpanUtils() {
    private var textView: TextView? = null
    private val builder = SpannableStringBuilder()
    private var lastStart = 0

    companion object {
        /** For text going into textView; click spans then make it handle link taps. */
        fun from(textView: TextView): SpanUtils = SpanUtils().apply { this.textView = textView }
    }

    fun append(text: CharSequence): SpanUtils {
        lastStart = builder.length
        builder.append(text)
        return this
    }

    /** A blank gap of the given width in pixels. */
    fun appendSpace(size: Int): SpanUtils {
        lastStart = builder.length
        // A single space carries the span, and SpaceSpan overrides its width. For example,
        // appendSpace(24) gives a 24 px gap whatever the font size.
        builder.append(" ")
        builder.setSpan(SpaceSpan(size), lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun appendImage(resId: Int): SpanUtils {
        // With a plain SpanUtils() and no textView, the drawable is loaded with the application
        // context from MainHandler.
        val context = textView?.context ?: MainHandler.appContext
        lastStart = builder.length
        builder.append(" ")
        // If getDrawable gives null, the placeholder space stays in the text with no image span on
        // it.
        ContextCompat.getDrawable(context, resId)?.let { drawable ->
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            builder.setSpan(
                ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                lastStart,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return this
    }

    fun setFontSize(size: Int, isSp: Boolean = false): SpanUtils {
        builder.setSpan(AbsoluteSizeSpan(size, isSp), lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): SpanUtils {
        builder.setSpan(span, lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView?.let {
            // LinkMovementMethod is what routes taps to a ClickableSpan. The transparent highlight
            // hides the pressed-text background.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.highlightColor = Color.TRANSPARENT
        }
        return this
    }

    fun build(): SpannableStringBuilder = builder

    private class SpaceSpan(private val width: Int) : ReplacementSpan() {
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int = width

        /**
         * Draws nothing; the span only reserves the width returned by getSize.
         */
        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
        }
    }
}
