/*
 * Checks a consumer coroutine that drains a BufferedQueue: it hands items to its handling block in
 * send order, stays active while the queue is open, and ends when the queue is closed. A close
 * with a cause makes it fail, and a cancelled consumer leaves later items for the next consumer.
 * Every test starts the consumer through consume, under runBlocking's single thread. The consumer
 * therefore runs only when the test yields, so each assert reads seen at a known point.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class QueueConsumerTest {
    private class Item(val n: Int) : QueueItem

    /**
     * Values handed to the handling block, in order; JUnit makes a new instance for each test, so
     * every test starts with an empty list.
     */
    private val seen = mutableListOf<Int>()

    /** Starts case 8 on queue; its handling records each item and suspends on every fifth. */
    private fun CoroutineScope.consume(queue: BufferedQueue) = async(
        SupervisorJob(),
        block = UpdatesSuspendLambda(QueueConsumer(queue) {
            seen += (it as Item).n
            // Suspending on n = 4, 9, 14 and so on makes the consumer give up the thread partway
            // through a burst, so order is also checked across its own suspensions.
            if (it.n % 5 == 4) yield()
        }, null) as suspend CoroutineScope.() -> Unit,
    )

    /**
     * The timeout turns a consumer that never wakes into a failed test instead of a hung run.
     */
    @Test(timeout = 10_000)
    fun consumesEveryItemInOrderUntilClosed() = runBlocking {
        val queue = BufferedQueue()
        repeat(3) { queue.send(Item(it)) }
        val task = consume(queue)
        yield()
        // Sent before the consumer looked: taken at once, then it waits.
        assertEquals(listOf(0, 1, 2), seen)
        // The item numbers run on past two whole segments, so the sends below must cross segment
        // boundaries while the consumer keeps up.
        val count = QueueSymbols.SEGMENT_SIZE * 2 + 3
        launch {
            for (n in 3 until count) {
                queue.send(Item(n))
                // Yielding after each send lets the consumer take the item at once, so it keeps
                // waiting on an empty queue and being resumed.
                yield()
            }
        }.join()
        // One more turn lets the consumer finish the last item before seen is read.
        yield()
        assertEquals((0 until count).toList(), seen)
        // An open queue keeps the consumer waiting instead of letting it end.
        assertTrue(task.isActive)
        queue.close()
        // await returns normally, so a close without a cause ends the consumer without error.
        task.await()
    }

    @Test(timeout = 10_000)
    fun closeWithCauseFailsTheTask() = runBlocking {
        // Items sent before the close are still handed on; then the cause is thrown.
        val closed = BufferedQueue()
        closed.send(Item(7))
        closed.close(IllegalArgumentException("stop"))
        // Because consume gives async a SupervisorJob of its own, the failed consumer does not
        // cancel runBlocking, and the cause reaches the test only through await.
        assertCause(runCatching { consume(closed).await() })
        assertEquals(listOf(7), seen)
        // After close, send throws instead of queueing the item.
        assertThrows(ClosedQueueException::class.java) { closed.send(Item(8)) }

        // A consumer waiting on an empty queue is woken with the cause.
        val empty = BufferedQueue()
        val task = consume(empty)
        yield()
        assertTrue(task.isActive)
        empty.close(IllegalArgumentException("stop"))
        assertCause(runCatching { task.await() })
        // seen still holds the 7 from the first queue, because both parts of this test share one
        // list.
        assertEquals(listOf(7), seen)
    }

    @Test(timeout = 10_000)
    fun cancelledConsumerEndsAndLeavesLaterItems() = runBlocking {
        val queue = BufferedQueue()
        val task = consume(queue)
        yield()
        task.cancel()
        yield()
        // The consumer was cancelled while waiting on an empty queue, and one more yield lets it
        // complete.
        assertTrue(task.isCancelled && task.isCompleted)
        queue.send(Item(1))
        assertEquals(emptyList<Int>(), seen)
        // The item waits for the next consumer of the queue.
        consume(queue)
        yield()
        assertEquals(listOf(1), seen)
        queue.close()
    }

    /** The cause itself, or kotlinx's recovered copy of it. */
    private fun assertCause(outcome: Result<Unit>) {
        val e = outcome.exceptionOrNull()
        // A successful await gives a null e, which fails this check too.
        assertTrue(e is IllegalArgumentException && e.message == "stop")
    }
}
