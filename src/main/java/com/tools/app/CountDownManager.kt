package com.tools.app

import android.os.CountDownTimer

/**
 * Countdowns keyed by their owner: starting one for an owner replaces the owner's previous one.
 */
object CountDownManager {
    private val timers = HashMap<Any, CountDownTimer>()

    /**
     * Calls [onTick] with the time left every [interval] ms, the first time at once, and [onFinish]
     * when [millis] have passed.
     */
    fun start(owner: Any, millis: Long, interval: Long, onTick: (Long) -> Unit, onFinish: () -> Unit) {
        cancel(owner)
        timers[owner] = object : CountDownTimer(millis, interval) {
            override fun onTick(millisUntilFinished: Long) {
                onTick(millisUntilFinished)
            }

            override fun onFinish() {
                timers.remove(owner)
                onFinish()
            }
        }.start()
    }

    fun cancel(owner: Any) {
        timers.remove(owner)?.cancel()
    }
}
