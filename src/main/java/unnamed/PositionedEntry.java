/*
 * Lets callers read each implementing entry's integer position through one method.
 */
package unnamed;

/** An entry with a position. */
public interface PositionedEntry {
    int getPosition();
}
