/*
 * Exposes kotlinx's shared IO dispatcher, read once into a field.
 */
package unnamed

import kotlinx.coroutines.Dispatchers

object IoDispatcher {
    val instance = Dispatchers.IO
}
