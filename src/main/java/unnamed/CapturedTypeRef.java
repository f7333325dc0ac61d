/*
 * Keeps nullability changes inside the captured class rather than falling back to KotlinType.
 */
package unnamed;

/** A captured type: stands for its constructor's projection, with that projection's bounds as supertypes. */
public final class CapturedTypeRef extends KotlinType {
    public CapturedTypeRef(ConstructorRef constructor, boolean nullable) {
        super(constructor, nullable);
    }

    @Override
    public KotlinType withNullability(boolean nullable) {
        // Returns itself when nullability already matches, else a copy over the same constructor.
        return nullable == this.nullable ? this : new CapturedTypeRef(constructor, nullable);
    }
}
