package unnamed;

/** A type that can be wrapped in a TypeWrapper. */
public interface WrappableType {}
