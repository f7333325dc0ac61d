/*
 * A linked chain of fixed-size cell arrays, ordered by segmentId and joined through next.
 */
package unnamed

/** SEGMENT_SIZE cells of a BufferedQueue: each empty (null), an item, or the iterator waiting there. */
class QueueSegment(private val queue: BufferedQueue, val segmentId: Long) {
    val cells = arrayOfNulls<Any>(QueueSymbols.SEGMENT_SIZE)
    var next: QueueSegment? = null

    /** A receive is done with a cell of this segment: later receives start here, the earlier segments are dropped. */
    fun cleanPrevious() = synchronized(queue) {
        // Only a higher id moves receiveSegment: segment 3 replaces segment 2, segment 1 does not.
        if (queue.receiveSegment.segmentId < segmentId) queue.receiveSegment = this
    }
}
