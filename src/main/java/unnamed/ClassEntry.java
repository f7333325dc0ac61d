/*
 * A class declaration that builds its own type parameters from the variances given. It owns one
 * type constructor that shares its parameter and supertype lists, so later additions show through
 * that constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ClassEntry implements ClassifierOwner, Declaration {
    public final String name;
    public final Declaration containingDeclaration;
    public final List<TypeParameterRef> typeParameters = new ArrayList<>();
    /** Filled after construction, as supertypes may use the class's own type parameters. */
    public final List<KotlinType> supertypes = new ArrayList<>();
    /**
     * The field initializer runs before the constructor body and passes the live lists, not
     * copies. So parameters added in the body appear in the constructor.
     */
    private final ConstructorRef typeConstructor = new ConstructorRef(this, typeParameters, supertypes, null);

    /** One type parameter for each variance given. */
    public ClassEntry(String name, Declaration containingDeclaration, VarianceKind... parameterVariances) {
        this.name = name;
        this.containingDeclaration = containingDeclaration;
        for (VarianceKind variance : parameterVariances) {
            // Each parameter takes its position as its index. For example, variances OUT then IN
            // give indices 0 and 1.
            typeParameters.add(new TypeParameterRef(this, typeParameters.size(), variance));
        }
    }

    @Override
    public Declaration getContainingDeclaration() {
        return containingDeclaration;
    }

    @Override
    public ConstructorRef getTypeConstructor() {
        return typeConstructor;
    }

    @Override
    public String toString() {
        return name;
    }
}
