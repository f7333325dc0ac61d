package unnamed;

/** A declaration of the project's model (a class, a type parameter, a member) and where it is declared. */
public interface Declaration {
    /** The declaration this one stands in, or null at the top. */
    Declaration getContainingDeclaration();
}
