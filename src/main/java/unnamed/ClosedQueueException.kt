/*
 * Thrown by BufferedQueue.send once the queue is closed.
 */
package unnamed

class ClosedQueueException(message: String) : IllegalStateException(message)
