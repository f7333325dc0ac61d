package unnamed;

/** An activity's window bounds and its density. */
public record MetricsResult(BoundsHolder bounds, float density) {}
