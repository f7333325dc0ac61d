/*
 * A target that accepts a MainTaskInput; a lambda can implement it.
 */
package unnamed

fun interface MainTaskTarget {
    fun accept(input: MainTaskInput): Any?
}
