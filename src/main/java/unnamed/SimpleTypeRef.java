/*
 * Marker for simple types, the nodes that supertype searches queue and visit.
 */
package unnamed;

public interface SimpleTypeRef extends TypeMarker {
}
