// Stand-in for the maker's analytics SDK (com.fun.report.sdk.FunReportSdk), which can't be had
// here. It sends nothing: it records the calls made to it.
package com.`fun`.report.sdk

class FunReportSdk private constructor() {

    /** Events reported with [f], in order. */
    val events = mutableListOf<String>()

    var initialized = false
        private set

    var started = false
        private set

    fun init() {
        initialized = true
    }

    fun start() {
        started = true
    }

    /** Reports one event by its key. */
    fun f(event: String) {
        events.add(event)
    }

    /** The SDK's mark for a user of interest; the stand-in marks nobody. */
    fun isFlagged(): Boolean = false

    companion object {
        private val instance = FunReportSdk()

        @JvmStatic
        fun getInstance(): FunReportSdk = instance
    }
}
