package unnamed;

/** Marks a walk over the supertype graph. */
public final class SupertypeNeighbors {
    public static final int MARKER = 0;
}
