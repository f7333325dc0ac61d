/*
 * Throws an IOException with the value appended to the message and never returns.
 */
package unnamed

import java.io.IOException

/** Failures of the file operations, thrown without a throws clause for Java callers. */
object FileErrors {
    @JvmStatic
    fun failWith(message: String, value: Any?): Nothing = throw IOException(message + value)
}
