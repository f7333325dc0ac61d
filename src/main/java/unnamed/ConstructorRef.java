/*
 * Holds a constructor's declaration, parameters and supertypes exactly as given. getSupertypes
 * returns that same list as a raw Collection.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

/** A type constructor: of a class or a type parameter, or, without a declaration, of an intersection or a captured type. */
public class ConstructorRef implements ConstructorLike {
    public final Declaration declaration;
    public final List<TypeParameterRef> parameters;
    public final List<KotlinType> supertypes;
    /** The projection that a captured type stands for; null for any other constructor. */
    public final ArgumentRef projection;

    public ConstructorRef(Declaration declaration, List<TypeParameterRef> parameters, List<KotlinType> supertypes, ArgumentRef projection) {
        this.declaration = declaration;
        this.parameters = parameters;
        // The lists are kept rather than copied, so supertypes that ClassEntry adds after
        // construction appear here too.
        this.supertypes = supertypes;
        this.projection = projection;
    }

    public Declaration getDeclaration() {
        return declaration;
    }

    public Collection getSupertypes() {
        return supertypes;
    }
}
