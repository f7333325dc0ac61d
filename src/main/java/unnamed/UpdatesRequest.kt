package unnamed

/** A request that an UpdatesSource serves. */
interface UpdatesRequest
