/*
 * Compares arguments by value: two are equal when their variances match and their types are equal,
 * with null types included.
 */
package unnamed;

import java.util.Objects;

/** A type argument: a type with its use-site variance, or a star projection (no type). */
public final class ArgumentRef {
    /**
     * The star projection is OUT with a null type, so it equals any other out-argument that has no
     * type.
     */
    public static final ArgumentRef STAR = new ArgumentRef(VarianceKind.OUT, null);
    public final VarianceKind variance;
    public final KotlinType type;

    public ArgumentRef(VarianceKind variance, KotlinType type) {
        this.variance = variance;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ArgumentRef && variance == ((ArgumentRef) other).variance && Objects.equals(type, ((ArgumentRef) other).type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(variance, type);
    }
}
