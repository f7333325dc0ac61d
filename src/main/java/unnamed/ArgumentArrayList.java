/*
 * A presized ArrayList of type arguments that also counts as an ArgumentList.
 */
package unnamed;

import java.util.ArrayList;

public final class ArgumentArrayList extends ArrayList<ArgumentRef> implements ArgumentList {
    public ArgumentArrayList(int capacity) {
        super(capacity);
    }
}
