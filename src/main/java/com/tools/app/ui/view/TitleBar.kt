/*
 * Places three children in a FrameLayout by gravity: a back image at the start, the title in the
 * centre and a text at the end. The two side views are 48dp tall, which is also the bar's minimum
 * height. The right text starts out showing the edit string and does nothing until
 * setRightTextClick gives it a listener. setTitle and setRightText only replace text.
 */
package com.tools.app.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tools.app.common.dpToPx
import com.xmzbq.bear.translator.R

/**
 * Plain title bar: back arrow that finishes the host activity, a centred title and a clickable
 * text on the right.
 */
class TitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val titleText = TextView(context).apply {
        textSize = 17f
        setTextColor(0xFF333333.toInt())
    }
    private val rightText = TextView(context).apply {
        textSize = 15f
        setTextColor(0xFF333333.toInt())
        setPadding(dpToPx(16), 0, dpToPx(16), 0)
        gravity = Gravity.CENTER
        setText(R.string.edit)
    }

    init {
        minimumHeight = dpToPx(48)
        val back = ImageView(context).apply {
            setImageResource(R.drawable.ic_back)
            setPadding(dpToPx(16), 0, dpToPx(16), 0)
            // Because of the as? cast, the tap does nothing when the context is not itself an
            // Activity (a ContextWrapper, for example) instead of throwing.
            setOnClickListener { (context as? Activity)?.finish() }
        }
        addView(back, LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(48), Gravity.START or Gravity.CENTER_VERTICAL))
        // The title is centred over the whole bar, not in the space between the side views, so a
        // long title can run under them.
        addView(titleText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(rightText, LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(48), Gravity.END or Gravity.CENTER_VERTICAL))
    }

    fun setTitle(resId: Int) {
        titleText.setText(resId)
    }

    fun setRightText(text: String) {
        rightText.text = text
    }

    fun setRightTextClick(listener: (View) -> Unit) {
        rightText.setOnClickListener(listener)
    }
}
