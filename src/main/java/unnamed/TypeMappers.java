/*
 * Holds a mapper from a supertype to its constructor's declaration; non-KotlinType inputs fail the
 * cast.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class TypeMappers {
    /** A supertype to its class. */
    public static final Function1<Object, Object> SUPERTYPE_TO_CLASS = supertype -> ((KotlinType) supertype).constructor.declaration;
}
