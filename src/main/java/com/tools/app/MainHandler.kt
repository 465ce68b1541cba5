package com.tools.app

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * The main-thread handler and the application context, for code that holds neither.
 */
object MainHandler {
    private val mainHandler = Handler(Looper.getMainLooper())

    val appContext: Context
        get() = App.getInstance()

    fun handler(): Handler = mainHandler
}
