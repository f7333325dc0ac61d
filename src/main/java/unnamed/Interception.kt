/*
 * Looks up the interceptor in the continuation's own context, so dispatching follows that
 * context's interceptor, if there is one.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor

object Interception {
    /** The continuation as its context's interceptor wraps it, or itself when there is none. */
    @JvmStatic
    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> =
        continuation.context[ContinuationInterceptor]?.interceptContinuation(continuation) ?: continuation
}
