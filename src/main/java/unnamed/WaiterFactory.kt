package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

object WaiterFactory {
    fun obtain(intercepted: Continuation<Any?>): Waiter = Waiter(intercepted)

    /** Resumed once. awaitResult gives the result when the resume came first; a later resume goes to intercepted. */
    class Waiter(private val intercepted: Continuation<Any?>) {
        private var outcome: Any? = QueueSymbols.NO_RESULT

        fun resumeWith(result: Result<Any?>) {
            synchronized(this) {
                when (outcome) {
                    QueueSymbols.NO_RESULT -> {
                        outcome = result
                        return
                    }
                    QueueSymbols.SUSPEND -> outcome = result
                    else -> throw IllegalStateException("Already resumed")
                }
            }
            intercepted.resumeWith(result)
        }

        /** onCancellation is not called: the waiter cannot be cancelled. */
        fun resumeValue(value: Any?, onCancellation: ((Throwable) -> Unit)?) = resumeWith(Result.success(value))

        fun releaseIntercepted() {
            intercepted.context[ContinuationInterceptor]?.releaseInterceptedContinuation(intercepted)
        }

        fun awaitResult(): Any? = synchronized(this) {
            val current = outcome
            if (current === QueueSymbols.NO_RESULT) {
                outcome = QueueSymbols.SUSPEND
                COROUTINE_SUSPENDED
            } else {
                (current as Result<*>).getOrThrow()
            }
        }
    }
}
