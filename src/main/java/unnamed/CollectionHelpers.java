/*
 * Wraps one element in an immutable single-element list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class CollectionHelpers {
    public static List singleton(Object element) {
        return Collections.singletonList(element);
    }
}
