/*
 * Wraps a MutableStateFlow: value reads and writes it directly, and collect runs the flow's
 * collect in the caller's continuation.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/** The engine's observable state. */
class StateStream(initial: UpdateLoadState) {
    private val states = MutableStateFlow(initial)

    /**
     * Setting a state equal to the current one emits nothing, since StateFlow conflates by
     * equality.
     */
    var value: UpdateLoadState by states::value

    companion object {
        /** Hands the current and every later state to collector; ends only by failing (e.g. cancelled). */
        fun collect(stream: StateStream, collector: FlowCollector<UpdateLoadState>, continuation: Continuation<Any?>): Any? =
            suspend { stream.states.collect(collector) }.startCoroutineUninterceptedOrReturn(continuation)
    }
}
