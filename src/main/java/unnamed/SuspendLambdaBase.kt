/*
 * Subclasses override create to copy themselves for a new completion and invokeSuspend to run
 * their body. context and resumeWith both require a non-null completion.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * The continuation that each suspend lambda of the project passes as `this`. A resume runs
 * invokeSuspend with the value, or with the failed Result, and hands whatever it gives, unless it
 * suspended again, on to the completion.
 */
abstract class SuspendLambdaBase(
    @JvmField val arity: Int,
    @JvmField val completion: Continuation<Any?>?,
) : Continuation<Any?> {

    override val context: CoroutineContext
        get() = completion!!.context

    open fun create(completion: Continuation<*>): Continuation<Any?> =
        throw UnsupportedOperationException("create(Continuation) has not been overridden")

    open fun create(value: Any?, completion: Continuation<*>): Continuation<Any?> =
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            // Success passes the bare value and failure passes the Result itself, which
            // ResultSupport.throwOnFailure rethrows.
            val value = invokeSuspend(if (result.isFailure) result else result.getOrNull())
            // A body that suspended again resumes this object later, so the completion must not
            // run now.
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            // An exception from the body reaches the completion as a failed Result instead of
            // escaping resumeWith.
            Result.failure(e)
        }
        completion!!.resumeWith(outcome)
    }
}
