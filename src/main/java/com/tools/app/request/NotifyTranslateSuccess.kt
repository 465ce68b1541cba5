/*
 * Delivers the parsed source and translated pairs to the callback on the main dispatcher.
 */
package com.tools.app.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun notifyTranslateSuccess(callback: TextTranslateCallback, list: List<TransResult>) =
    withContext(Dispatchers.Main) {
        callback.onSuccess(list)
    }
