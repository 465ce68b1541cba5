package com.tools.app.request

/**
 * Answer of a speech translation, called on the main thread.
 */
interface TranslateCallback {
    fun onSuccess(result: TranslateResult)
    fun onError()
}
