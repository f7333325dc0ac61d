/*
 * Bridges kotlinx's withContext to callers that pass their continuation by hand.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

object CoroutineBuilders {
    /** kotlinx's withContext for callers that pass their continuation: its value or COROUTINE_SUSPENDED. */
    fun withContext(
        context: CoroutineContext,
        block: Function2<CoroutineScope, Continuation<Any?>, Any?>,
        continuation: Continuation<Any?>,
    ): Any? {
        // The cast views the two-argument function as a suspend lambda with a receiver, so kotlinx
        // can call it directly. The block then runs on the caller's thread until it first
        // suspends.
        val body = block as suspend CoroutineScope.() -> Any?
        return suspend { kotlinx.coroutines.withContext(context, body) }.startCoroutineUninterceptedOrReturn(continuation)
    }
}
