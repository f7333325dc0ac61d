/*
 * Contract for an engine that loads remote updates through a continuation-passing call, next to a
 * holder that keeps the current load state.
 */
package unnamed

import kotlin.coroutines.Continuation

interface UpdatesEngine {
    val stateHolder: StateHolder

    /** Loads a remote update: returns the RemoteLoadResult, or COROUTINE_SUSPENDED and resumes later. */
    fun loadUpdate(callback: ControllerCallback, continuation: Continuation<Any?>): Any?

    class StateHolder(initial: UpdateLoadState) {
        // The stream is created once per holder and starts at the state the holder was given.
        val flow = StateStream(initial)
    }
}
