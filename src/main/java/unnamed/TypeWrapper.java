package unnamed;

/** Wraps a type. */
public record TypeWrapper(WrappableTypeImpl type) {}
