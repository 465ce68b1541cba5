package com.tools.app.common

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.tools.app.MainHandler
import com.tools.app.RoundOutlineProvider

object ViewUtils {

    fun showToast(resId: Int) {
        showToast(MainHandler.appContext.getString(resId))
    }

    /** Safe from any thread: the toast is shown on the main thread. */
    fun showToast(text: String) {
        val show = { Toast.makeText(MainHandler.appContext, text, Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show() else MainHandler.handler().post { show() }
    }

    /** One click listener for several views. */
    fun setClickListeners(vararg views: View, listener: (View) -> Unit) {
        views.forEach { it.setOnClickListener(listener) }
    }

    /**
     * Shows the placeholder, then the picture at path (a file path or a content/file URI) when it
     * can be decoded. Remote addresses are not fetched, so they keep the placeholder.
     */
    fun loadImage(view: ImageView, path: String?, placeholder: Int) {
        view.setImageResource(placeholder)
        decodeImage(view.context, path)?.let { view.setImageBitmap(it) }
    }

    fun dpToPx(dp: Int): Int = com.tools.app.common.dpToPx(dp)

    /** An amount in fen as yuan, e.g. 3600 gives "36" and 1990 gives "19.9". */
    fun formatAmount(amount: Number): String = moneyFormat.format(amount.toDouble() / 100)

    /** Clips view to its bounds with corners of radius dp. */
    fun clipRounded(view: View, radius: Float) {
        view.clipToOutline = true
        view.outlineProvider = RoundOutlineProvider(view, radius * view.resources.displayMetrics.density)
    }
}
