/*
 * A type parameter identified by its owner and index, with a variance and a growable list of upper
 * bounds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TypeParameterRef implements ClassifierOwner, Declaration {
    public final Declaration containingDeclaration;
    /**
     * substitute picks the argument at this index, so it must match the parameter's position among
     * its owner's arguments.
     */
    public final int index;
    public final VarianceKind variance;
    /** Empty when unbounded (Any?). */
    public final List<KotlinType> upperBounds = new ArrayList<>();
    /**
     * The constructor's declaration is this parameter, with upperBounds as its supertypes and no
     * parameters or projection.
     */
    private final ConstructorRef typeConstructor = new ConstructorRef(this, Collections.emptyList(), upperBounds, null);

    public TypeParameterRef(Declaration containingDeclaration, int index, VarianceKind variance) {
        this.containingDeclaration = containingDeclaration;
        this.index = index;
        this.variance = variance;
    }

    @Override
    public Declaration getContainingDeclaration() {
        return containingDeclaration;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public ConstructorRef getTypeConstructor() {
        return typeConstructor;
    }
}
