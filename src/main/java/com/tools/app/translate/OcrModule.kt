package com.tools.app.translate

import android.content.Context

/**
 * Base of the picture modules: the kind of work ([type]), the screen it serves and the language
 * pair.
 */
open class OcrModule(val type: String, val context: Context) {

    /** What a caller hears of a run: [onFinished] gets true once the result is ready. */
    class Callbacks {
        private var finished: ((Boolean) -> Unit)? = null

        fun onFinished(block: (Boolean) -> Unit) {
            finished = block
        }

        fun finish(success: Boolean) {
            finished?.invoke(success)
        }
    }

    private var srcLang = "auto"
    private var dstLang = "zh"

    fun setSourceLang(lang: String) {
        srcLang = lang
    }

    fun setTargetLang(lang: String) {
        dstLang = lang
    }

    fun getSourceLang(): String = srcLang

    fun getTargetLang(): String = dstLang
}
