package unnamed;

/** Bound by the caller; DependencyProvider only hands it on. */
public final class Registry {
}
