/*
 * Top-level helpers that subscribe to and publish events through the FlowBusCore fetched from
 * ApplicationScopeViewModelProvider by class. Both derive the string key the same way, so a String
 * event and an object whose simple class name equals that String map to the same key.
 */
package com.tools.app.flowbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Forwards this owner and the options to FlowBusCore.observeEvent; by default delivery uses
 * Dispatchers.Main.immediate, the minimum lifecycle state is STARTED, and the subscription is not
 * sticky.
 */
fun LifecycleOwner.observeEvent(
    event: Any,
    observeOnDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    sticky: Boolean = false,
    onReceive: (Any) -> Unit,
) {
    ApplicationScopeViewModelProvider[FlowBusCore::class.java].observeEvent(
        owner = this,
        // String events are used as keys directly, other events are keyed by their class name
        event = if (event is String) event else event.javaClass.simpleName,
        minActiveState = minActiveState,
        onReceive = onReceive,
        observeOnDispatcher = observeOnDispatcher,
        sticky = sticky
    )
}


/**
 * The delay defaults to zero and the params to null; both are passed to emitEvent as given.
 */
fun postEvent(event: Any, params: Any? = null, delayMillis: Long = 0) {
    ApplicationScopeViewModelProvider[FlowBusCore::class.java].emitEvent(
        if (event is String) event else event.javaClass.simpleName,
        params,
        delayMillis
    )
}
