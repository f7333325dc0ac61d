/*
 * Three changeset operations on a handle. Each uses continuation-passing form, so Java callers can
 * drive it without suspend functions.
 */
package unnamed

import kotlin.coroutines.Continuation

/** Each call gives its value, or COROUTINE_SUSPENDED and resumes continuation with it later. */
interface ChangesetManager {
    fun closeAsync(handle: ChangesetHandle, continuation: Continuation<Any?>): Any?

    fun createChangesetAsync(handle: ChangesetHandle, continuation: Continuation<Any?>): Any?

    fun createInvertedChangesetAsync(handle: ChangesetHandle, continuation: Continuation<Any?>): Any?
}
