/*
 * Runs one of three suspending ChangesetManager calls on a ChangesetHandle as a resumable
 * one-argument suspend function, chosen by caseIndex: 0 closes the handle, 1 creates a changeset
 * and any other value creates an inverted changeset. invoke builds a fresh copy through create and
 * starts it. When the manager suspends, invokeSuspend is entered again with the call's result, and
 * label tells the first run from that resume.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.functions.Function1

class ChangesetLambda(
    @JvmField val caseIndex: Int,
    completion: Continuation<Any?>?,
    @JvmField val handle: ChangesetHandle,
    @JvmField val manager: ChangesetManager,
) : SuspendLambdaBase(1, completion),
    Function1<Continuation<Any?>, Any?> {

    /**
     * Resume point: 0 before the manager call and 1 after it. It is set to 1 before the call, so a
     * later resume lands in the result-handling branch.
     */
    @JvmField
    var label: Int = 0

    /**
     * Copies the captured handle, manager and caseIndex into a new instance bound to completion,
     * so each invocation keeps its own label.
     */
    override fun create(completion: Continuation<*>): Continuation<Any?> = ChangesetLambda(
        caseIndex,
        completion as Continuation<Any?>,
        handle,
        manager,
    )

    override fun invoke(completion: Continuation<Any?>): Any? =
        (create(completion) as ChangesetLambda).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (caseIndex) {
            0 -> when (label) {
                0 -> {
                    ResultSupport.throwOnFailure(result)
                    label = 1
                    // The value from closeAsync is discarded. When it completes without
                    // suspending, control falls through and the coroutine finishes with Unit.
                    if (manager.closeAsync(handle, this) === suspended) {
                        return suspended
                    }
                }

                1 -> ResultSupport.throwOnFailure(result)
                else -> {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            1 -> when (label) {
                0 -> {
                    ResultSupport.throwOnFailure(result)
                    label = 1
                    val value = manager.createChangesetAsync(handle, this)
                    if (value === suspended) {
                        return suspended
                    }
                    return value
                }

                1 -> {
                    ResultSupport.throwOnFailure(result)
                    // On resume, result holds the manager's value or a failure; throwOnFailure
                    // rethrows the failure, and otherwise the value becomes the coroutine's
                    // result.
                    return result
                }

                else -> {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            else -> when (label) {
                0 -> {
                    ResultSupport.throwOnFailure(result)
                    label = 1
                    val value = manager.createInvertedChangesetAsync(handle, this)
                    if (value === suspended) {
                        return suspended
                    }
                    return value
                }

                1 -> {
                    ResultSupport.throwOnFailure(result)
                    return result
                }

                else -> {
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
        }
        // Reached only for case 0, whose closeAsync result is not passed on.
        return Unit
    }
}
