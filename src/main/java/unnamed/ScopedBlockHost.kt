/*
 * A host's owner hands out its current entry, which supplies a coroutine scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

interface ScopedBlockHost {
    val owner: Owner

    fun interface Owner {
        fun current(): Entry
    }

    interface Entry {
        val scope: CoroutineScope
    }
}
