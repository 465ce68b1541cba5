/*
 * Reports a document timeout as onError, switching to the main dispatcher.
 */
package com.tools.app.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun notifyDocTimeout(listener: DocResultListener) =
    withContext(Dispatchers.Main) {
        listener.onError()
    }
