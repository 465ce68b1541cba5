/*
 * Calls the document listener's onError, switching to the main dispatcher first.
 */
package com.tools.app.request

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun notifyDocError(listener: DocResultListener) =
    withContext(Dispatchers.Main) {
        listener.onError()
    }
