/*
 * Checks which ChangesetManager call each ChangesetLambda case makes and what the lambda returns.
 * It covers a manager that answers synchronously and one that suspends and is resumed later, with
 * a value or an exception.
 */
package unnamed

import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ChangesetLambdaTest {
    private val handle = object : ChangesetHandle {}

    /** Answers each call with its name, at once or, when [later], through [pending] afterwards. */
    private inner class Manager(val later: Boolean) : ChangesetManager {
        val calls = mutableListOf<String>()
        var pending: Continuation<Any?>? = null

        /**
         * Fails the test unless the lambda passes the test's own handle, then logs the call name
         * that later assertions compare.
         */
        private fun answer(name: String, handle: ChangesetHandle, continuation: Continuation<Any?>): Any? {
            assertEquals(this@ChangesetLambdaTest.handle, handle)
            calls += name
            if (!later) return name
            pending = continuation
            return COROUTINE_SUSPENDED
        }

        override fun closeAsync(handle: ChangesetHandle, continuation: Continuation<Any?>) =
            answer("close", handle, continuation)

        override fun createChangesetAsync(handle: ChangesetHandle, continuation: Continuation<Any?>) =
            answer("create", handle, continuation)

        override fun createInvertedChangesetAsync(handle: ChangesetHandle, continuation: Continuation<Any?>) =
            answer("inverted", handle, continuation)
    }

    /**
     * The second constructor argument is null; the cast lets the test call the lambda as a plain
     * suspend function.
     */
    private fun lambda(case: Int, manager: Manager) =
        ChangesetLambda(case, null, handle, manager) as suspend () -> Any?

    @Test
    fun managerAnswersAtOnce() = runBlocking {
        val manager = Manager(later = false)
        val close = lambda(0, manager)
        // Case 0 yields Unit rather than the manager's "close", and one instance can be invoked
        // twice; cases 1 and 5 return create's and inverted's answers unchanged.
        assertEquals(listOf(Unit, Unit, "create", "inverted"), listOf(close(), close(), lambda(1, manager)(), lambda(5, manager)()))
        assertEquals(listOf("close", "close", "create", "inverted"), manager.calls)
    }

    @Test
    fun managerAnswersLater() = runBlocking {
        val manager = Manager(later = true)
        for ((case, expected) in listOf(0 to Unit, 1 to "create", 2 to "inverted")) {
            val result = async { lambda(case, manager)() }
            // yield lets the async body run until it suspends inside the manager, so pending is
            // set while the result is still open.
            yield()
            assertFalse(result.isCompleted)
            // Resumes with the recorded call name, which the lambda passes back, except for close,
            // whose answer becomes Unit.
            manager.pending!!.resume(manager.calls.last())
            assertEquals(expected, result.await())
        }
        val failed = async { runCatching { lambda(1, manager)() } }
        yield()
        // The failed resume surfaces as the lambda's thrown exception, which runCatching captures.
        manager.pending!!.resumeWithException(IOException("lost"))
        assertEquals("lost", failed.await().exceptionOrNull()!!.message)
    }
}
