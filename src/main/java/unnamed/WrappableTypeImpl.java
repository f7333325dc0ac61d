package unnamed;

/** The WrappableType that TypeWrapper holds. */
public class WrappableTypeImpl implements WrappableType {}
