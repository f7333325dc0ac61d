/*
 * Marks a list of type arguments, as KotlinType's arguments are.
 */
package unnamed;

import java.util.List;

public interface ArgumentList extends List<ArgumentRef> {
}
