/*
 * Decides error-type subtyping with the given type system, so its constructor equality applies,
 * including a loosened one.
 */
package unnamed;

public final class ErrorTypeChecks {
    /** Error types fit each other only when their constructors are equal. */
    public static Boolean compareErrorTypes(TypeSystemOps context, SimpleTypeNode subType, SimpleTypeNode superType) {
        return context.areEqualTypeConstructors(context.typeConstructor(subType), context.typeConstructor(superType));
    }
}
