/*
 * The four inheritance kinds a declaration can have.
 */
package unnamed;

public enum Modality {
    FINAL,
    OPEN,
    ABSTRACT,
    SEALED
}
