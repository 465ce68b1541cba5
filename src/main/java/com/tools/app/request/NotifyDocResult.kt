/*
 * Hands a finished document result to the listener on the main dispatcher.
 */
package com.tools.app.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun notifyDocResult(listener: DocResultListener, result: DocResult) =
    withContext(Dispatchers.Main) {
        listener.onResult(result)
    }
