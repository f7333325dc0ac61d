/*
 * getReturnType names the kind of value that convert hands back.
 */
package unnamed;

/** Converts a value to the form that its return kind names. */
public interface ValueConverter {
    ReturnKind getReturnType();

    Object convert(Object object);
}
