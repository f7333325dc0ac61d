package unnamed;

/** The constructor of an integer literal type; the model has none. */
public interface LiteralConstructor {
}
