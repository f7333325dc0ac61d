/*
 * Marker for types ready for subtyping; SubtypingState.prepareType yields one.
 */
package unnamed;

public interface PreparedType extends TypeMarker {
}
