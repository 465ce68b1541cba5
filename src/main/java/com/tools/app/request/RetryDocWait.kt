package com.tools.app.request

import com.tools.app.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

// Waits before the next poll, or gives up and cancels the scope once either limit is passed.
internal suspend fun retryDocWait(
    scope: CoroutineScope,
    waitCount: Ref.IntRef,
    retryCount: Ref.IntRef,
    listener: DocResultListener,
) {
    // Neither count is changed here. At 2 s per wait, 150 waits is about 300 s.
    if (waitCount.element > 150 || retryCount.element > 10) {
        Logger.d("doc translate waitingForResult cancel")
        // Notify before cancelling, or withContext in a cancelled scope would throw first.
        notifyDocTimeout(listener)
        scope.cancel()
        return
    }
    delay(2000L)
}
