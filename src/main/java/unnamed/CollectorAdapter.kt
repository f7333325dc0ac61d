/*
 * Adapts a StateObserver to a flow collector, so each load state collected reaches it, one after
 * another.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Passes each collected state to observer; id names the adapter and changes nothing. */
class CollectorAdapter(id: Int, private val observer: StateObserver) : FlowCollector<UpdateLoadState> {
    override suspend fun emit(value: UpdateLoadState) = observer.onStateChanged(value)
}
