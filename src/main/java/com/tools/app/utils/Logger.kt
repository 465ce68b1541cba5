/*
 * Sends debug messages to logcat under one fixed tag.
 */
package com.tools.app.utils

import android.util.Log

object Logger {
    private const val TAG = "Translator"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }
}
