/*
 * Static helper that builds a MappedSequence from a source sequence and a mapping function.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class SequenceOps {
    public static MappedSequence map(Sequence source, Function1 mapper) {
        return new MappedSequence(source, mapper);
    }
}
