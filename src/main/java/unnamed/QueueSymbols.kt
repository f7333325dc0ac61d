/*
 * Each marker is a distinct object, so code compares against them by identity; SEGMENT_SIZE sets
 * the length of each segment's cell array.
 */
package unnamed

/**
 * The markers a receive reads from a cell or an iterator, the mark of a cell whose receive was cancelled,
 * and the number of cells a segment holds.
 */
object QueueSymbols {
    val NO_RESULT = Any()
    val CLOSED = Any()
    val SUSPEND = Any()
    val SUSPEND_NO_WAITER = Any()
    val FAILED = Any()
    val CANCELLED = Any()
    const val SEGMENT_SIZE = 32
}
