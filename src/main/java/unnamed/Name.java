/*
 * Wraps a name's text; special builds the same plain record, and toString returns the text.
 */
package unnamed;

/** A declaration's name; a special one, such as a getter's "<get-size>", is not written in source. */
public record Name(String text) {
    public static Name special(String text) {
        return new Name(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
