/*
 * Runs open as a coroutine started on the caller's thread without interception. When await does
 * not suspend, it returns the view's open result directly; otherwise it returns
 * COROUTINE_SUSPENDED and resumes the continuation later.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Holds view, which is to be told of changes only after ready has completed. */
class ViewHost(val view: HostView) {
    val ready = HostReadiness()

    companion object {
        /** Opens route on the host's view once it is ready. */
        fun open(host: ViewHost, route: String, flag: Boolean, continuation: Continuation<Any?>): Any? =
            suspend {
                // Hands the continuation to await; if await returns COROUTINE_SUSPENDED, the
                // coroutine pauses here until it is resumed, else it goes straight on to open.
                suspendCoroutineUninterceptedOrReturn { host.ready.await(it) }
                host.view.open(route, flag)
            }.startCoroutineUninterceptedOrReturn(continuation)
    }
}
