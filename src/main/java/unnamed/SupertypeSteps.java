/*
 * Three fixed steps; the flexible ones ask the state's type system for a bound.
 */
package unnamed;

public enum SupertypeSteps implements SupertypeStep {
    /** Not expanded: never transforms. */
    NONE,
    LOWER_IF_FLEXIBLE,
    UPPER_IF_FLEXIBLE;

    @Override
    public SimpleTypeRef transformType(SubtypingState state, TypeMarker type) {
        if (this == NONE) {
            throw new UnsupportedOperationException("NONE does not transform");
        }
        // In this model both bounds are the type itself.
        return this == LOWER_IF_FLEXIBLE ? state.context.lowerBoundIfFlexible(type) : state.context.upperBoundIfFlexible(type);
    }
}
