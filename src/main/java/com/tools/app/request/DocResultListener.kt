package com.tools.app.request

/**
 * Answer of a document translation, called on the main thread; a timeout also arrives as onError.
 */
interface DocResultListener {
    fun onResult(result: DocResult)
    fun onError()
}
