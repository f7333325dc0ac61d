package unnamed;

/** A type of the project's model (KotlinType and its captured form). */
public interface TypeMarker {
}
