/*
 * A kotlinx Job used as a one-shot latch. Repeated complete calls change nothing, and await joins
 * the job through the caller's continuation.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Job

/** Completes once; await returns Unit at once after that, else COROUTINE_SUSPENDED until it completes. */
class HostReadiness {
    private val job = Job()

    fun complete() {
        job.complete()
    }

    fun await(continuation: Continuation<Any?>): Any? =
        suspend { job.join() }.startCoroutineUninterceptedOrReturn(continuation)
}
