/*
 * Lets suspend-lambda bodies turn a failed resume value back into a thrown exception.
 */
package unnamed

object ResultSupport {
    /** Rethrows the exception of a failed Result handed to invokeSuspend; any other value passes. */
    @JvmStatic
    fun throwOnFailure(result: Any?) {
        if (result is Result<*>) result.getOrThrow()
    }
}
