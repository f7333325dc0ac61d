/*
 * Loosens constructor equality while comparing the two members' signatures. Plain equality is
 * tried first. Then constructors of type parameters go to OverridingUtil.KIND_ONE, with this
 * matcher as the owner test, which accepts the two members in either order.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

/** Constructor equality under which the two members' type parameters at the same index are equal. */
public final class ContainerMatcher implements ConstructorEquality, Function2<Object, Object, Boolean> {
    private final MemberDescriptor first;
    private final MemberDescriptor second;
    private final boolean allowSameOwner;

    public ContainerMatcher(MemberDescriptor first, MemberDescriptor second, boolean allowSameOwner) {
        this.first = first;
        this.second = second;
        this.allowSameOwner = allowSameOwner;
    }

    @Override
    public boolean areEqual(ConstructorRef a, ConstructorRef b) {
        if (EqualityChecks.areEqual(a, b)) {
            return true;
        }
        // Only constructors declared by type parameters get this second chance. Class constructors
        // must already be equal.
        return a.getDeclaration() instanceof TypeParameterRef p && b.getDeclaration() instanceof TypeParameterRef q
                && OverridingUtil.KIND_ONE.areParametersEqual(p, q, allowSameOwner, this);
    }

    /** Whether two type parameter owners are the two members, in either order. */
    @Override
    public Boolean invoke(Object a, Object b) {
        return a == first && b == second || a == second && b == first;
    }
}
