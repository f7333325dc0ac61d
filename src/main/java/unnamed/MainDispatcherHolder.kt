/*
 * Reads Dispatchers.Main on every access rather than caching it.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

object MainDispatcherHolder {
    val dispatcher: MainCoroutineDispatcher get() = Dispatchers.Main
}
