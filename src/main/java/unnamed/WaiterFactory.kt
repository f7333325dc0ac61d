/*
 * Turns a one-shot callback into a suspending call. The caller obtains a Waiter for its
 * intercepted continuation and returns awaitResult's value; the producer later calls resumeWith or
 * resumeValue. outcome is guarded by the Waiter's monitor and goes from NO_RESULT either straight
 * to a Result, when the resume comes first, or through SUSPEND, when the await comes first.
 * onCancel has to be set before awaitResult for a job cancel to end the wait.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

object WaiterFactory {
    /**
     * Builds a fresh Waiter on every call.
     */
    fun obtain(intercepted: Continuation<Any?>): Waiter = Waiter(intercepted)

    /**
     * Resumed once. awaitResult gives the result when the resume came first; a later resume goes to
     * intercepted. While it waits, a cancel of the context's Job ends it with the job's
     * CancellationException once onCancel takes it out of the queue.
     */
    @OptIn(InternalCoroutinesApi::class)
    class Waiter(private val intercepted: Continuation<Any?>) {
        // NO_RESULT means neither side has run yet; SUSPEND means awaitResult returned
        // COROUTINE_SUSPENDED; anything else is the stored Result.
        private var outcome: Any? = QueueSymbols.NO_RESULT
        private var cancelHandle: DisposableHandle? = null

        /** Takes the waiting iterator out of its cell: true, unless a send or close took it first. */
        var onCancel: (() -> Boolean)? = null

        fun resumeWith(result: Result<Any?>) {
            val handle = synchronized(this) {
                when (outcome) {
                    // The resume came first, so the result is only stored for awaitResult to
                    // return, and intercepted is not touched.
                    QueueSymbols.NO_RESULT -> {
                        outcome = result
                        return
                    }
                    QueueSymbols.SUSPEND -> outcome = result
                    else -> throw IllegalStateException("Already resumed")
                }
                cancelHandle
            }
            // The state is already settled, so disposing the cancel handler and resuming
            // intercepted run outside the monitor.
            handle?.dispose()
            intercepted.resumeWith(result)
        }

        /** onCancellation is not called: a value resumed is always delivered. */
        fun resumeValue(value: Any?, onCancellation: ((Throwable) -> Unit)?) = resumeWith(Result.success(value))

        fun releaseIntercepted() {
            intercepted.context[ContinuationInterceptor]?.releaseInterceptedContinuation(intercepted)
        }

        fun awaitResult(): Any? {
            synchronized(this) {
                val current = outcome
                // An already stored Result is returned as its value or rethrown as its exception.
                if (current !== QueueSymbols.NO_RESULT) return (current as Result<*>).getOrThrow()
                outcome = QueueSymbols.SUSPEND
            }
            // Without a Job in the context no cancel handler is registered, so only resumeWith can
            // end the wait.
            val job = intercepted.context[Job] ?: return COROUTINE_SUSPENDED
            // onCancelling = true fires the handler as soon as the job starts cancelling. It
            // resumes with failure only when onCancel took the waiter out, so a waiter that a send
            // already took is not resumed twice.
            val handle = job.invokeOnCompletion(onCancelling = true) {
                if (onCancel?.invoke() == true) resumeWith(Result.failure(job.getCancellationException()))
            }
            // If resumeWith already ran, even from this handler, the handle is disposed here;
            // otherwise it is kept for resumeWith to dispose later.
            synchronized(this) { if (outcome === QueueSymbols.SUSPEND) cancelHandle = handle else handle.dispose() }
            return COROUTINE_SUSPENDED
        }
    }
}
