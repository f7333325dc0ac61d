/*
 * Wraps Kotlin's map over a source sequence. Each call to iterator restarts the source, so the
 * mapper runs again for every element.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** A sequence whose elements are mapped lazily, as they are iterated. */
public final class MappedSequence implements Sequence {
    private final Sequence mapped;

    public MappedSequence(Sequence source, Function1 mapper) {
        this.mapped = SequencesKt.map(source, mapper);
    }

    @Override
    public Iterator iterator() {
        return mapped.iterator();
    }
}
