package unnamed;

/** A declaration that stands for a value; two of them are the same when their values are. */
public interface ValueHolder extends Declaration {
}
