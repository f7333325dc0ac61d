/*
 * As a fun interface, a Kotlin lambda can serve requests, with an untyped result.
 */
package unnamed

/** Serves updates requests; UpdatesSuspendLambda case 0 calls it on the IO dispatcher. */
fun interface UpdatesSource {
    fun serve(request: UpdatesRequest): Any?
}
