/*
 * Gives out one shared OverridingUtil, created when the class loads, as the current calculator.
 */
package unnamed;

/** Holds the bounds calculator in use. */
public final class BoundsCalculators {
    private static final BoundsCalculator CURRENT = new OverridingUtil();

    private BoundsCalculators() {}

    public static BoundsCalculator current() {
        return CURRENT;
    }
}
