/*
 * Throws IllegalStateException; its Nothing return type lets callers use the call as an
 * expression.
 */
package unnamed

object Failures {
    @JvmStatic
    fun illegalState(message: String): Nothing = throw IllegalStateException(message)
}
