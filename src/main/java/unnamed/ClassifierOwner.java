/*
 * A declaration that owns a type constructor, such as ClassEntry.
 */
package unnamed;

public interface ClassifierOwner {
    ConstructorRef getTypeConstructor();
}
