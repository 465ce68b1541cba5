package com.tools.app.request

/**
 * Answer of a text translation, called on the main thread.
 */
interface TextTranslateCallback {
    fun onSuccess(list: List<TransResult>)
    fun onError()
}
