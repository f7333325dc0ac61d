/*
 * Marks a type that can stand as a type argument, as KotlinType does.
 */
package unnamed;

public interface ArgumentTypeRef extends TypeMarker {
}
