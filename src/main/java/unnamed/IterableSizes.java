/*
 * Gives a size hint for presizing. Anything that is not a Collection falls back to 10.
 */
package unnamed;

import java.util.Collection;

public final class IterableSizes {
    /** The size of a collection, else 10. */
    public static int sizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
