package unnamed;

/** A length and its unit. */
public record LengthValue(float value, LengthUnit unit) {}
