/*
 * Pairs a BufferedQueue with a suspend handler. process starts the handler on one item in the
 * given continuation without dispatching, so the handler may run to completion before process
 * returns.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** Reads the items of channel, handing each to handle. */
class QueueConsumer(val channel: BufferedQueue, private val handle: suspend (QueueItem) -> Unit) {
    companion object {
        /** Runs the handling of item: its result, or COROUTINE_SUSPENDED until it resumes continuation. */
        fun process(consumer: QueueConsumer, item: QueueItem, continuation: Continuation<Any?>): Any? =
            consumer.handle.startCoroutineUninterceptedOrReturn(item, continuation)
    }
}
