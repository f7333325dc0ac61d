/*
 * Steps receive the search state too, so they can use its type system.
 */
package unnamed;

/** How a search turns a supertype into the next node. */
public interface SupertypeStep {
    SimpleTypeRef transformType(SubtypingState state, TypeMarker type);
}
