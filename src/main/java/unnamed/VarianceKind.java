/*
 * Variance kinds; DescriptorTest creates all its type parameters as INV.
 */
package unnamed;

public enum VarianceKind {
    IN,
    OUT,
    INV
}
