/*
 * Pluggable equality; ContainerMatcher loosens it for matched type parameters.
 */
package unnamed;

/** Decides when two type constructors count as the same. */
public interface ConstructorEquality {
    boolean areEqual(ConstructorRef first, ConstructorRef second);
}
