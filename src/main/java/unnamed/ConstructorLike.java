/*
 * Marks a type constructor, such as ConstructorRef.
 */
package unnamed;

public interface ConstructorLike {
}
