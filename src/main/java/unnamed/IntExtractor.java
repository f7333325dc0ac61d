/*
 * A single-method reader that pulls an int out of an untyped entry.
 */
package unnamed;

/** Reads an int from an entry. */
public interface IntExtractor {
    int extract(Object object);
}
