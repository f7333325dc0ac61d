/*
 * A source that delivers to a given target; a lambda can implement it.
 */
package unnamed

fun interface MainTaskSource {
    fun deliverTo(target: MainTaskTarget): Any?
}
