package unnamed

/** An element of a BufferedQueue: the producer's own type. */
interface QueueItem
