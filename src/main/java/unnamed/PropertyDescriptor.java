/*
 * Holds a property's containing declaration, name and type, all fixed at construction. Accessors
 * built on PropertyDescriptorBase report this property's container as their own, so an accessor
 * and its property always agree on where they are declared.
 */
package unnamed;

/** A property: its accessors are declared where it is. */
public final class PropertyDescriptor implements Declaration {
    private final Declaration containingDeclaration;
    private final Name name;
    private final KotlinType type;

    public PropertyDescriptor(Declaration containingDeclaration, Name name, KotlinType type) {
        this.containingDeclaration = containingDeclaration;
        this.name = name;
        this.type = type;
    }

    @Override
    public Declaration getContainingDeclaration() {
        return containingDeclaration;
    }

    public Name getName() {
        return name;
    }

    public KotlinType getType() {
        return type;
    }
}
