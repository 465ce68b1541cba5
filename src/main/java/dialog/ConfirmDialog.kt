/*
 * Collects texts and listeners through chained setters, then builds the whole view in onCreate.
 * The setters must therefore be called before the dialog is first shown; values set later never
 * reach the built views. The content is a white, rounded, vertical LinearLayout holding an
 * optional bold title, the message and a right-aligned button row. The window is sized to 80% of
 * the screen width.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.tools.app.common.dpToPx

/**
 * A message dialog with an optional title and up to two buttons. A button shows only once its
 * text is set; a tap closes the dialog and runs its listener (if any).
 */
class ConfirmDialog(context: Context) : Dialog(context) {
    /**
     * An empty string means no title. The same rule applies to both button texts and is checked in
     * onCreate.
     */
    private var title = ""
    private var message = ""
    private var positiveText = ""
    private var negativeText = ""
    /**
     * A null listener still leaves a working button; tapping it only dismisses the dialog.
     */
    private var positiveListener: ((View) -> Unit)? = null
    private var negativeListener: ((View) -> Unit)? = null

    /**
     * Only stores the text for the in-layout title. It is an overload taking String, not a call to
     * Dialog's own setTitle.
     */
    fun setTitle(title: String): ConfirmDialog {
        this.title = title
        return this
    }

    fun setMessage(message: String): ConfirmDialog {
        this.message = message
        return this
    }

    fun setPositiveButton(text: String, listener: ((View) -> Unit)? = null): ConfirmDialog {
        positiveText = text
        positiveListener = listener
        return this
    }

    fun setNegativeButton(text: String, listener: ((View) -> Unit)? = null): ConfirmDialog {
        negativeText = text
        negativeListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = dpToPx(24)
            setPadding(padding, padding, padding, dpToPx(12))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dpToPx(12).toFloat()
            }
        }
        if (title.isNotEmpty()) {
            content.addView(TextView(context).apply {
                text = title
                textSize = 18f
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(Color.parseColor("#333333"))
                setPadding(0, 0, 0, dpToPx(12))
            })
        }
        // The message view is always added, even when the message is empty.
        content.addView(TextView(context).apply {
            text = message
            textSize = 15f
            setTextColor(Color.parseColor("#666666"))
        })
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            setPadding(0, dpToPx(16), 0, 0)
        }
        // The negative button is added first, so inside the END-aligned row it sits to the left of
        // the positive button.
        if (negativeText.isNotEmpty()) {
            buttons.addView(createButton(negativeText, Color.parseColor("#999999"), negativeListener))
        }
        if (positiveText.isNotEmpty()) {
            buttons.addView(createButton(positiveText, Color.parseColor("#2F6BFF"), positiveListener))
        }
        content.addView(buttons)
        setContentView(content)
        window?.let {
            // A transparent window background lets only the rounded white content show, with no
            // default dialog frame behind its corners.
            it.setBackgroundDrawable(GradientDrawable().apply { setColor(Color.TRANSPARENT) })
            // For example, a 1080 px wide display gives an 864 px wide dialog.
            it.setLayout(
                (context.resources.displayMetrics.widthPixels * 0.8f).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun createButton(text: String, color: Int, listener: ((View) -> Unit)?): TextView {
        return TextView(context).apply {
            this.text = text
            textSize = 15f
            setTextColor(color)
            val h = dpToPx(16)
            val v = dpToPx(8)
            setPadding(h, v, h, v)
            setOnClickListener {
                // dismiss runs before the listener, so a listener that opens another dialog finds
                // this one already closed.
                dismiss()
                listener?.invoke(it)
            }
        }
    }
}
