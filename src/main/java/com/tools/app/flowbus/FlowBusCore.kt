package com.tools.app.flowbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.withStateAtLeast
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * One shared flow per event key. Every post goes to both the plain flow and the sticky flow of its
 * key; the sticky flow keeps the last value, so a sticky observer added later still receives it.
 */
class FlowBusCore : ViewModel() {

    private val eventFlows = ConcurrentHashMap<String, MutableSharedFlow<Any>>()
    private val stickyEventFlows = ConcurrentHashMap<String, MutableSharedFlow<Any>>()

    private fun getEventFlow(event: String, sticky: Boolean): MutableSharedFlow<Any> {
        val flows = if (sticky) stickyEventFlows else eventFlows
        return flows.getOrPut(event) {
            MutableSharedFlow(replay = if (sticky) 1 else 0, extraBufferCapacity = Int.MAX_VALUE)
        }
    }

    /**
     * Collects for the owner's whole life. A value that arrives while the owner is below
     * minActiveState (for example a page covered by another page) is held until the owner reaches
     * that state again, then handed to onReceive on observeOnDispatcher.
     */
    fun observeEvent(
        owner: LifecycleOwner,
        event: String,
        minActiveState: Lifecycle.State,
        observeOnDispatcher: CoroutineDispatcher,
        sticky: Boolean,
        onReceive: (Any) -> Unit
    ): Job {
        return owner.lifecycleScope.launch {
            getEventFlow(event, sticky).collect { value ->
                owner.lifecycle.withStateAtLeast(minActiveState) {}
                withContext(observeOnDispatcher) {
                    onReceive(value)
                }
            }
        }
    }

    /**
     * The value observers receive is params, or the key itself when there are none.
     */
    fun emitEvent(event: String, params: Any?, delayMillis: Long) {
        val value = params ?: event
        listOf(getEventFlow(event, false), getEventFlow(event, true)).forEach { flow ->
            viewModelScope.launch {
                delay(delayMillis)
                flow.emit(value)
            }
        }
    }
}
