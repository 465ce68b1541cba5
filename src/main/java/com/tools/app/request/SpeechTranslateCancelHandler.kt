/*
 * When invoked, with or without a cause, removes its job from BaiduTranslator.jobs.
 */
package com.tools.app.request

import kotlinx.coroutines.Job

internal class SpeechTranslateCancelHandler(
    private val job: Job,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        BaiduTranslator.jobs.remove(job)
    }
}
