/*
 * A two-argument suspend lambda whose body is picked by caseIndex. invoke copies it through create
 * for the new completion, keeping first, second and caseIndex and dropping the scope. It then runs
 * the copy's body at once.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The blocks that UpdatesSuspendLambda runs on another dispatcher: caseIndex 1 serves a request
 * (first) from a source (second), 8 gives target (first) its input (second), and any other index
 * has source (first) deliver to target (second). Each returns the called method's result.
 */
class SuspendBlock(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    completion: Continuation<Any?>?,
    @JvmField val caseIndex: Int,
) : SuspendLambdaBase(2, completion),
    Function2<CoroutineScope, Continuation<Any?>, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Any?> =
        SuspendBlock(first, second, completion as Continuation<Any?>, caseIndex)

    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(scope, completion) as SuspendBlock).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        // A failed resume value is rethrown here, before any case runs.
        ResultSupport.throwOnFailure(result)
        // The value returned, COROUTINE_SUSPENDED included, goes back unchanged; SuspendLambdaBase
        // then waits instead of resuming the completion.
        return when (caseIndex) {
            1 -> (second as UpdatesSource).serve(first as UpdatesRequest)
            8 -> (first as MainTaskTarget).accept(second as MainTaskInput)
            else -> (first as MainTaskSource).deliverTo(second as MainTaskTarget)
        }
    }
}
