/*
 * A type is its constructor, its nullability and its argument list. Equality compares constructors
 * by identity and arguments by value, and withNullability builds a copy rather than changing the
 * type.
 */
package unnamed;

import java.util.Collections;

/** A simple type: a constructor, its arguments and nullability. */
public class KotlinType implements SimpleTypeNode, PreparedType, ArgumentTypeRef {
    public final ConstructorRef constructor;
    public final ArgumentArrayList arguments;
    public final boolean nullable;

    public KotlinType(ConstructorRef constructor, boolean nullable, ArgumentRef... arguments) {
        this.constructor = constructor;
        this.nullable = nullable;
        this.arguments = new ArgumentArrayList(arguments.length);
        // The arguments are copied into the type's own list, so later changes to the caller's
        // array do not reach the type.
        Collections.addAll(this.arguments, arguments);
    }

    public KotlinType withNullability(boolean nullable) {
        return nullable == this.nullable ? this : new KotlinType(constructor, nullable, arguments.toArray(new ArgumentRef[0]));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof KotlinType && constructor == ((KotlinType) other).constructor
                && nullable == ((KotlinType) other).nullable && arguments.equals(((KotlinType) other).arguments);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal types share the constructor, the arguments and the
        // nullability, and so hash alike.
        return constructor.hashCode() * 31 + arguments.hashCode() + (nullable ? 1 : 0);
    }
}
