/*
 * Thin Java access to Kotlin's first and singleOrNull. first throws NoSuchElementException on an
 * empty iterable.
 */
package unnamed;

import kotlin.collections.CollectionsKt;

public final class IterableAccess {
    public static Object first(Iterable iterable) {
        return CollectionsKt.first(iterable);
    }

    /** The only element, or null when there are none or several. */
    public static Object singleOrNull(Iterable iterable) {
        return CollectionsKt.singleOrNull(iterable);
    }
}
