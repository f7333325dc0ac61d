/*
 * Lists four result categories; each constant's ordinal follows its position here.
 */
package unnamed;

/** What a ValueConverter returns. */
public enum ReturnKind {
    STRING,
    WRITEABLE_ARRAY,
    MAP,
    UNKNOWN
}
