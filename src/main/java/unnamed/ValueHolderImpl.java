/*
 * Holds a value and the declaration that contains it, both fixed at construction; only value is a
 * public field.
 */
package unnamed;

public final class ValueHolderImpl implements ValueHolder {
    public final Object value;
    private final Declaration containingDeclaration;

    public ValueHolderImpl(Declaration containingDeclaration, Object value) {
        this.containingDeclaration = containingDeclaration;
        this.value = value;
    }

    @Override
    public Declaration getContainingDeclaration() {
        return containingDeclaration;
    }
}
