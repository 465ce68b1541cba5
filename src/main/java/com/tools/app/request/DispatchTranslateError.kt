/*
 * Reports a text translation error to the callback on the main dispatcher.
 */
package com.tools.app.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun dispatchTranslateError(callback: TextTranslateCallback) =
    withContext(Dispatchers.Main) {
        notifyTranslateError(callback)
    }
