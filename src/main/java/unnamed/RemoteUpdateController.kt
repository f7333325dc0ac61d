/*
 * Exposes a controller's state listener, mutable load state, logger and launched update.
 */
package unnamed

interface RemoteUpdateController {
    val stateListener: StateObserver
    var state: UpdateLoadState
    val logger: UpdatesLogger

    /** The update running now, or null when none has been launched. */
    fun launchedUpdate(): RemoteLoadResult.Update?
}
