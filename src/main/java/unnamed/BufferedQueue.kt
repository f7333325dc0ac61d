/*
 * Segments form a singly linked list that grows only at its tail, through append, called by send
 * and, while the queue is open, by findReceiveSegment. A cell holds null, a sent item, a waiting
 * QueueIterator or CANCELLED. It returns to null when its item or waiter is taken. Waiters are
 * collected under the lock and resumed after the lock is released. send resumes them with true,
 * and close resumes them with false or with the cause.
 */
package unnamed

import java.util.concurrent.atomic.AtomicLongFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * An unbounded channel of cells in QueueSegments. The n-th send and the n-th receive meet at cell n:
 * the send stores its item there, or hands it to the iterator already waiting there. sendState counts
 * the sends, with CLOSED_BIT set once closed. Cells change only under the queue's lock.
 */
class BufferedQueue {
    /**
     * Starts as segment 0, the same segment sendSegment starts at. receiveSegmentUpdater swaps it
     * atomically.
     */
    @Volatile @JvmField internal var receiveSegment = QueueSegment(this, 0)
    /**
     * The low bits count every send index used, including cancelled cells that were passed over.
     * Reading the count means masking with CLOSED_BIT.inv(), as isClosed does.
     */
    @Volatile @JvmField internal var sendState = 0L
    @Volatile @JvmField internal var receivers = 0L
    /**
     * The segment of the latest send. The next send walks on from here, never from the head.
     */
    private var sendSegment = receiveSegment
    /**
     * Set by close under the lock before CLOSED_BIT is set, and read by closeCause under the same
     * lock.
     */
    private var cause: Throwable? = null

    /** Closed for receive once closed and every item sent has been claimed by a receive. */
    fun isClosed(sendState: Long, forReceive: Boolean): Boolean =
        sendState and CLOSED_BIT != 0L && (!forReceive || receivers >= sendState and CLOSED_BIT.inv())

    fun closeCause(): Throwable? = synchronized(this) { cause }

    /** Unbounded: every cell lies inside the buffer. */
    fun bufferEnd(): Long = Long.MAX_VALUE

    /** The segment of that id, from start on; null once closed when no send ever reached it. */
    fun findReceiveSegment(id: Long, start: QueueSegment): QueueSegment? = synchronized(this) {
        var segment = start
        while (segment.segmentId < id) {
            // While the queue is open, a missing segment is appended, so a receive can wait ahead
            // of every send. Once it is closed, no send will ever reach that segment, hence null.
            segment = segment.next ?: if (isClosed(sendState, false)) return null else append(segment)
        }
        segment
    }

    /**
     * The item in the cell, taken; else FAILED when closed (no send will come), SUSPEND_NO_WAITER
     * without a waiter, or SUSPEND with the waiter stored in the cell.
     */
    fun updateReceiveCell(segment: QueueSegment, cellIndex: Int, globalIndex: Long, waiter: QueueIterator?): Any? =
        synchronized(this) {
            val cell = segment.cells[cellIndex]
            when {
                // The cell is read before the closed check, so items sent before close are still
                // received after it.
                cell != null -> {
                    segment.cells[cellIndex] = null
                    cell
                }
                isClosed(sendState, false) -> QueueSymbols.FAILED
                waiter == null -> QueueSymbols.SUSPEND_NO_WAITER
                else -> {
                    // The iterator itself marks the cell. That way a later send finds it and hands
                    // the item over, and cancelReceive can tell that it is still waiting.
                    segment.cells[cellIndex] = waiter
                    QueueSymbols.SUSPEND
                }
            }
        }

    /**
     * Stores item in the next cell, or hands it to the iterator waiting there; a cell whose receive was
     * cancelled is passed over. Throws once closed.
     */
    fun send(item: QueueItem) {
        val waiter = synchronized(this) {
            if (isClosed(sendState, false)) throw ClosedQueueException("Channel was closed")
            var segment = sendSegment
            var cellIndex: Int
            do {
                // Every cell tried uses up a send index, including cancelled ones. Were
                // SEGMENT_SIZE 4, index 9 would land in segment 2, cell 1.
                val index = sendState++
                while (segment.segmentId < index / QueueSymbols.SEGMENT_SIZE) segment = segment.next ?: append(segment)
                cellIndex = (index % QueueSymbols.SEGMENT_SIZE).toInt()
            } while (segment.cells[cellIndex] === QueueSymbols.CANCELLED)
            sendSegment = segment
            val iterator = segment.cells[cellIndex] as? QueueIterator
            // Handing the item to an iterator empties the cell. Otherwise the item waits there for
            // the receive of this index.
            segment.cells[cellIndex] = if (iterator == null) item else null
            iterator ?: return
            iterator.receiveResult = item
            // The waiter is cleared under the lock, so neither close nor cancelReceive can resume
            // it a second time.
            iterator.waiter.also { iterator.waiter = null }
        }
        // Resumed after the lock is released, so the receiver's continuation never runs while
        // holding the queue's monitor.
        waiter!!.resumeWith(Result.success(true))
    }

    /** Takes the cancelled iterator out of its cell, so that no send hands it an item; false if one did. */
    fun cancelReceive(segment: QueueSegment, cellIndex: Int, iterator: QueueIterator): Boolean = synchronized(this) {
        // A send or close already emptied the cell and took the waiter, so the cancel comes too
        // late.
        if (segment.cells[cellIndex] !== iterator) return false
        // Marked CANCELLED rather than null, so send passes over this cell instead of leaving an
        // item there that no receive will claim.
        segment.cells[cellIndex] = QueueSymbols.CANCELLED
        iterator.waiter = null
        true
    }

    /** Closes once: the iterators waiting get false, or the cause; items already sent stay receivable. */
    fun close(cause: Throwable? = null) {
        val waiters = ArrayList<WaiterFactory.Waiter>()
        synchronized(this) {
            // A second close returns here, so the first cause is kept.
            if (isClosed(sendState, false)) return
            this.cause = cause
            sendState = sendState or CLOSED_BIT
            // Waiting iterators sit in cells no send has reached yet, and those lie in sendSegment
            // or after it.
            var segment: QueueSegment? = sendSegment
            while (segment != null) {
                for (i in segment.cells.indices) {
                    val iterator = segment.cells[i] as? QueueIterator ?: continue
                    segment.cells[i] = null
                    waiters += iterator.waiter!!
                    iterator.waiter = null
                }
                segment = segment.next
            }
        }
        val result: Result<Any?> = if (cause == null) Result.success(false) else Result.failure(cause)
        // As in send, waiters are resumed outside the lock, and every waiter gets the same result.
        for (waiter in waiters) waiter.resumeWith(result)
    }

    /**
     * Links a fresh segment with the next id. It is called only under the lock and only at the
     * tail, where next is null.
     */
    private fun append(last: QueueSegment) = QueueSegment(this, last.segmentId + 1).also { last.next = it }

    companion object {
        /**
         * Bit 62 lies below the sign bit, so sendState stays positive and the lower 62 bits hold
         * the send count.
         */
        private const val CLOSED_BIT = 1L shl 62

        @JvmField
        val receiveSegmentUpdater: AtomicReferenceFieldUpdater<BufferedQueue, QueueSegment> =
            AtomicReferenceFieldUpdater.newUpdater(BufferedQueue::class.java, QueueSegment::class.java, "receiveSegment")

        @JvmField
        val sendStateUpdater: AtomicLongFieldUpdater<BufferedQueue> =
            AtomicLongFieldUpdater.newUpdater(BufferedQueue::class.java, "sendState")

        @JvmField
        val receiversUpdater: AtomicLongFieldUpdater<BufferedQueue> =
            AtomicLongFieldUpdater.newUpdater(BufferedQueue::class.java, "receivers")
    }
}
