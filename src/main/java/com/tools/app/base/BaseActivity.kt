package com.tools.app.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.tools.app.common.dpToPx

/**
 * Base of the app's screens: window setup (edge to edge, status bar) and a loading dialog.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var loadingDialog: Dialog? = null
    private var loadingText: TextView? = null

    /** When true the content draws behind a transparent status bar. */
    open fun shouldUseEdgeToEdge(): Boolean = false

    /** When false the status bar is hidden and the screen runs full screen. */
    open fun shouldShowTitleBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldUseEdgeToEdge()) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
        }
        if (!shouldShowTitleBar()) {
            WindowInsetsControllerCompat(window, window.decorView).hide(WindowInsetsCompat.Type.statusBars())
        }
    }

    /**
     * Shows a modal loading dialog with the given text (no text line when empty). A second call
     * while it shows only changes the text.
     */
    fun showLoading(text: String) {
        if (isFinishing || isDestroyed) return
        val dialog = loadingDialog ?: createLoadingDialog().also { loadingDialog = it }
        loadingText?.text = text
        loadingText?.visibility = if (text.isEmpty()) TextView.GONE else TextView.VISIBLE
        if (!dialog.isShowing) dialog.show()
    }

    fun hideLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    private fun createLoadingDialog(): Dialog {
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val padding = dpToPx(20)
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#CC000000"))
                cornerRadius = dpToPx(10).toFloat()
            }
            addView(ProgressBar(context))
            val text = TextView(context).apply {
                setTextColor(Color.WHITE)
                textSize = 14f
                setPadding(0, dpToPx(10), 0, 0)
            }
            loadingText = text
            addView(text)
        }
        return Dialog(this).apply {
            setContentView(content)
            setCancelable(false)
            window?.setBackgroundDrawable(GradientDrawable().apply { setColor(Color.TRANSPARENT) })
        }
    }

    override fun onDestroy() {
        hideLoading()
        loadingDialog = null
        super.onDestroy()
    }
}
