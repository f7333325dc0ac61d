/*
 * Runs UpdatesSuspendLambda under Robolectric and checks one behaviour for each case number it is
 * given. Case 0 serves a request on a worker thread, 1 passes every engine state to an observer,
 * and 2 runs a block in an owner's scope. Cases 5 and 6 run tasks on the main looper, and 7 loads
 * a remote update and sets the controller's state from the result. task builds the lambda and
 * casts it to a suspend block, so it can be launched or invoked directly. Engine and Controller
 * record what the lambda tells them.
 */
package unnamed

import android.os.Looper
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import unnamed.UpdateLoadState.IDLE
import unnamed.UpdateLoadState.NEW_UPDATE_LOADED

@RunWith(RobolectricTestRunner::class)
class UpdatesSuspendLambdaTest {
    private fun task(first: Any?, second: Any?, case: Int) =
        UpdatesSuspendLambda(first, second, null, case) as suspend CoroutineScope.() -> Unit

    private class Engine(val load: suspend () -> Any?) : UpdatesEngine {
        override val stateHolder = UpdatesEngine.StateHolder(IDLE)
        /**
         * startCoroutineUninterceptedOrReturn runs load in the caller's continuation: it returns
         * load's value at once, or suspends when load suspends and resumes the continuation later.
         */
        override fun loadUpdate(callback: ControllerCallback, continuation: Continuation<Any?>) =
            load.startCoroutineUninterceptedOrReturn(continuation)
    }

    /**
     * told records each state given to stateListener, and launchedUpdate returns the update passed
     * in, which appears in the failure log.
     */
    private class Controller(val launched: RemoteLoadResult.Update?) : RemoteUpdateController {
        val told = mutableListOf<UpdateLoadState>()
        override val stateListener = StateObserver { told += it }
        override var state = NEW_UPDATE_LOADED
        override val logger = UpdatesLogger()
        override fun launchedUpdate() = launched
    }

    @Test
    fun servesRequestOnIoThread() {
        val request = object : UpdatesRequest {}
        var served: Any? = null
        var thread = ""
        // runBlocking's own thread is not a DefaultDispatcher worker, so the thread name shows
        // that the request was served after a dispatcher switch.
        runBlocking(block = task(UpdatesSource { served = it; thread = Thread.currentThread().name }, request, 0))
        assertSame(request, served)
        assertTrue(thread, thread.startsWith("DefaultDispatcher-worker"))
    }

    @Test
    fun handsEveryStateToObserver() = runBlocking {
        val engine = Engine { null }
        val seen = mutableListOf<UpdateLoadState>()
        // Unconfined starts the observer at once in this thread, so it sees the starting IDLE and
        // then each value as it is assigned.
        val job = launch(Dispatchers.Unconfined, block = task(engine, StateObserver { seen += it }, 1))
        engine.stateHolder.flow.value = NEW_UPDATE_LOADED
        engine.stateHolder.flow.value = IDLE
        // Cancelling ends the observation so the test can return.
        job.cancelAndJoin()
        assertEquals(listOf(IDLE, NEW_UPDATE_LOADED, IDLE), seen)
    }

    @Test
    fun runsBlockInOwnersScope() = runBlocking {
        val entry = object : ScopedBlockHost.Entry { override val scope = CoroutineScope(Job()) }
        val host = object : ScopedBlockHost { override val owner = ScopedBlockHost.Owner { entry } }
        var got: CoroutineScope? = null
        val block: suspend CoroutineScope.() -> Unit = { yield(); got = this }
        // got is read right after this call returns, so the call must wait for the block, which
        // has to run in entry.scope rather than runBlocking's scope.
        task(block, host, 2)(this)
        assertSame(entry.scope, got)
    }

    @Test
    fun runsBothTasksOnMainLooper() {
        val calls = mutableListOf<Any>()
        val onMain = { Looper.myLooper() === Looper.getMainLooper() }
        val input = object : MainTaskInput {}
        val target = MainTaskTarget { calls.addAll(listOf(it, onMain())) }
        val source = MainTaskSource { calls.addAll(listOf(it, onMain())) }
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val jobs = listOf(scope.launch(block = task(target, input, 5)), scope.launch(block = task(source, target, 6)))
        // Unconfined starts both launches at once, yet nothing has run, so each task was posted to
        // the paused main looper and only idle() runs it.
        assertTrue(calls.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        // Case 5 gives input to the target and case 6 gives the target to the source; both calls
        // run on the main looper.
        assertEquals(listOf(input, true, target, true), calls)
        assertTrue(jobs.all { it.isCompleted && !it.isCancelled })
    }

    @Test
    fun setsStateFromLoadResult() = runBlocking {
        val update = RemoteLoadResult.Update("A1")
        // Rows of load result and expected state: an update or a RollbackDirective gives
        // NEW_UPDATE_LOADED, any other second value gives IDLE.
        for ((result, expected) in listOf(
            RemoteLoadResult(update, null) to NEW_UPDATE_LOADED,
            RemoteLoadResult(null, RollbackDirective()) to NEW_UPDATE_LOADED,
            RemoteLoadResult(null, Any()) to IDLE,
        )) {
            // Starting from the other state makes each row show a real change, and told must then
            // hold only the new state.
            val controller = Controller(null).apply { state = if (expected == IDLE) NEW_UPDATE_LOADED else IDLE }
            task(Engine { result }, controller, 7)(this)
            assertEquals(expected, controller.state)
            assertEquals(listOf(expected), controller.told)
        }
    }

    @Test
    fun failedLoadIsLoggedAndEndsIdle() = runBlocking {
        val failure = IOException("down")
        val controller = Controller(RemoteLoadResult.Update("AB-1F"))
        // delay(1) makes load suspend first, so the failure arrives through the resumed
        // continuation rather than straight out of loadUpdate.
        task(Engine { delay(1); throw failure }, controller, 7)(this)
        assertEquals(IDLE, controller.state)
        assertEquals(listOf(IDLE), controller.told)
        task(Engine { throw IllegalStateException() }, Controller(null), 7)(this)
        // Each failure logs one entry under this tag with the launched update's id in lower case
        // (AB-1F becomes ab-1f), or null when there is none; the first entry carries the
        // IOException.
        val logs = ShadowLog.getLogsForTag("Updates")
        assertEquals(
            listOf(
                "UpdatesController loadRemoteUpdate onFailure [UpdateFailedToLoad, update ab-1f]",
                "UpdatesController loadRemoteUpdate onFailure [UpdateFailedToLoad, update null]",
            ),
            logs.map { it.msg },
        )
        assertSame(failure, logs[0].throwable)

        val cancelled = Controller(null)
        try {
            // kotlinx's CancellationException is this same java.util.concurrent class; it is
            // rethrown rather than treated as a load failure, so the state stays put, nothing is
            // sent and no third entry is logged.
            task(Engine { throw CancellationException("stop") }, cancelled, 7)(this)
            fail()
        } catch (e: CancellationException) {
            assertEquals("stop", e.message)
        }
        assertEquals(NEW_UPDATE_LOADED, cancelled.state)
        assertTrue(cancelled.told.isEmpty())
        assertEquals(2, ShadowLog.getLogsForTag("Updates").size)
    }
}
