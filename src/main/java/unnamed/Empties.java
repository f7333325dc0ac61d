/*
 * One shared immutable empty list, raw-typed so it fits any element type.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class Empties {
    public static final List LIST = Collections.emptyList();
}
