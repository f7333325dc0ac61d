/*
 * Holds a receiver's state between hasNext and its wakeup. receiveResult starts as NO_RESULT, and
 * prepareForSuspension hooks the waiter's cancel to the exact cell it waits in.
 */
package unnamed

/** The receive side of a BufferedQueue: the element hasNext found, and the waiter a send or close completes. */
class QueueIterator(val queue: BufferedQueue) {
    var receiveResult: Any? = QueueSymbols.NO_RESULT
    var waiter: WaiterFactory.Waiter? = null

    /** The iterator waits in this cell, so receives need no segment before it; a cancel takes it out. */
    fun prepareForSuspension(segment: QueueSegment, index: Int) {
        segment.cleanPrevious()
        waiter?.onCancel = { queue.cancelReceive(segment, index, this) }
    }
}
