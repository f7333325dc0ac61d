/*
 * Forwards a window-focus change to a ViewHost's view, but only after the host's ready signal
 * completes, as a resumable suspend block run in a CoroutineScope.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

class WindowFocusLambda(
    @JvmField val host: ViewHost,
    @JvmField val focused: Boolean,
    completion: Continuation<Any?>?,
) : SuspendLambdaBase(2, completion),
    Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * 0 before awaiting ready and 1 after a resume; any other value means the block was resumed
     * without being started.
     */
    @JvmField
    var label: Int = 0

    /**
     * Each invocation gets a fresh copy bound to completion with the same host and focus flag, so
     * its label starts at 0.
     */
    override fun create(
        value: Any?,
        completion: Continuation<*>,
    ): Continuation<Any?> = WindowFocusLambda(
        host,
        focused,
        completion as Continuation<Any?>,
    )

    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(scope, completion) as WindowFocusLambda).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        when (label) {
            0 -> {
                ResultSupport.throwOnFailure(result)
                val ready = host.ready
                label = 1
                if (ready.await(this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }

            1 -> ResultSupport.throwOnFailure(result)
            else -> {
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Runs both when ready completes at once and after a resume, so the focus flag is
        // forwarded once per invocation.
        host.view.onWindowFocusChanged(focused)
        return Unit
    }
}
