/*
 * Runs supertype searches over a SubtypingState: one walks the graph with the state's shared deque
 * and visited set, and the other tests a single node.
 */
package unnamed;

import java.util.ArrayDeque;

public final class SupertypeChecks {
    /** Whether type or a supertype reached through not-nullable nodes is a not-nullable class type. */
    public static boolean hasNotNullSupertype(SubtypingState state, SimpleTypeRef type, SupertypeStep step) {
        TypeSystemOps context = state.context;
        state.initialize();
        ArrayDeque<SimpleTypeRef> deque = state.supertypesDeque;
        // The start goes to the front and supertypes to the back while pop takes the front, so
        // nodes are visited breadth-first.
        deque.push(type);
        boolean found = false;
        while (!found && !deque.isEmpty()) {
            SimpleTypeRef current = deque.pop();
            // Seen or nullable nodes are skipped without following their supertypes, which also
            // stops cycles.
            if (state.supertypesSet.add(current) && !context.isMarkedNullable(current)) {
                // The loop ends after the first class type; the supertypes it queued are never
                // popped.
                found = context.isClassType(current);
                for (Object supertype : context.supertypes(context.typeConstructor(current))) {
                    deque.add(step.transformType(state, (TypeMarker) supertype));
                }
            }
        }
        // Clearing lets the next search reuse the same deque and set.
        state.clear();
        return found;
    }

    /**
     * Whether type ends a path of not-nullable nodes at end: it is not nullable and of end's
     * constructor, or Nothing. The caller walks the path.
     */
    public static boolean hasPathByNotMarkedNullableNodes(SubtypingState state, SimpleTypeRef type, ConstructorRef end) {
        TypeSystemOps context = state.context;
        ConstructorRef constructor = context.typeConstructor(type);
        // A non-null Nothing type passes for any end.
        return !context.isMarkedNullable(type) && (context.isNothingConstructor(constructor) || context.areEqualTypeConstructors(constructor, end));
    }
}
