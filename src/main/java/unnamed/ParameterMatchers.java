/*
 * Holds one shared matcher that rejects every pair; the class itself cannot be instantiated.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class ParameterMatchers {
    /** Matches no two owners. */
    public static final Function2<Object, Object, Boolean> DEFAULT = (first, second) -> false;

    private ParameterMatchers() {
    }
}
