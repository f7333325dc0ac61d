/*
 * Callers must call initialize before using the deque or the set. Both are made once, lazily, and
 * reused by later searches, which clear them when done.
 */
package unnamed;

import java.util.ArrayDeque;

/** One subtyping check's state: its type system and the deque and set shared by its supertype searches. */
public class SubtypingState {
    public final TypeSystemOps context;
    public final boolean errorTypeEqualsToAnything;
    public int argumentsDepth;
    public ArrayDeque<SimpleTypeRef> supertypesDeque;
    public SmallSet<SimpleTypeRef> supertypesSet;

    public SubtypingState(TypeSystemOps context, boolean errorTypeEqualsToAnything) {
        this.context = context;
        this.errorTypeEqualsToAnything = errorTypeEqualsToAnything;
    }

    public void initialize() {
        if (supertypesDeque == null) {
            // 4 is only the starting capacity; the deque grows as needed.
            supertypesDeque = new ArrayDeque<>(4);
            supertypesSet = new SmallSet<>();
        }
    }

    /**
     * Needs initialize first, since both collections are null until then.
     */
    public void clear() {
        supertypesDeque.clear();
        supertypesSet.clear();
    }

    /** Every type of the model is already in its prepared form. */
    public PreparedType prepareType(TypeMarker type) {
        // The cast fails with ClassCastException for any type that is not a KotlinType.
        return (KotlinType) type;
    }

    /** The model has no module-specific refinement. */
    public TypeMarker refineType(TypeMarker type) {
        return type;
    }
}
