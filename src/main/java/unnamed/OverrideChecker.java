/*
 * Compares two members and classifies the pair as INCOMPATIBLE, OVERRIDABLE or CONFLICT. Names and
 * counts are checked first, then parameter types for equality, then optionally return types for
 * subtyping. All type work uses one SubtypingState built over the equality given at construction.
 */
package unnamed;

import java.util.List;

/** Decides whether one member overrides another, comparing type constructors with the given equality. */
public final class OverrideChecker {
    public enum Result {
        INCOMPATIBLE,
        OVERRIDABLE,
        CONFLICT;

        /**
         * The code is the ordinal: INCOMPATIBLE 0, OVERRIDABLE 1, CONFLICT 2, so reordering the
         * constants changes the codes.
         */
        public int getCode() {
            return ordinal();
        }
    }

    private final ConstructorEquality equality;

    public OverrideChecker(ConstructorEquality equality) {
        this.equality = equality;
    }

    /**
     * OVERRIDABLE when sub overrides superMember: same name, type parameter count and value parameter
     * types, and (if checkReturnType and both are known) a return type that is a subtype; a return type
     * that is not gives CONFLICT. subClass, the class the override is checked in, is not needed by this
     * model.
     */
    public Result check(MemberDescriptor superMember, MemberDescriptor sub, Declaration subClass, boolean checkReturnType) {
        List superParameters = superMember.getValueParameters();
        List subParameters = sub.getValueParameters();
        // Name and count checks come first and end the check before any type work is done.
        if (!EqualityChecks.areEqual(superMember.getName(), sub.getName()) || superParameters.size() != subParameters.size()
                || superMember.getTypeParameters().size() != sub.getTypeParameters().size()) {
            return Result.INCOMPATIBLE;
        }
        SubtypingState state = new SubtypingState(new TypeSystemOps(equality), false);
        for (int i = 0; i < superParameters.size(); i++) {
            // Parameters are matched by position and must be equal types, not merely subtypes.
            if (!OverridingUtil.equalTypes(state, (KotlinType) superParameters.get(i), (KotlinType) subParameters.get(i))) {
                return Result.INCOMPATIBLE;
            }
        }
        // A null return type on either side skips this step, so such a pair can only be
        // INCOMPATIBLE or OVERRIDABLE.
        if (checkReturnType && sub.getReturnType() != null && superMember.getReturnType() != null
                && !OverridingUtil.isSubtypeOrEqual(OverridingUtil.KIND_ONE, state, sub.getReturnType(), superMember.getReturnType())) {
            return Result.CONFLICT;
        }
        return Result.OVERRIDABLE;
    }
}
