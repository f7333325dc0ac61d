/*
 * Single-method callback, usable as a lambda, that receives an UpdateLoadState.
 */
package unnamed

fun interface StateObserver {
    fun onStateChanged(state: UpdateLoadState)
}
