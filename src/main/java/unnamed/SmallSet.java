/*
 * A HashSet subtype; SubtypingState keeps visited supertypes in one.
 */
package unnamed;

import java.util.HashSet;

public final class SmallSet<T> extends HashSet<T> {
}
