/*
 * Two units: a point value or a percentage.
 */
package unnamed;

/** The unit of a LengthValue. */
public enum LengthUnit {
    POINT,
    PERCENT
}
