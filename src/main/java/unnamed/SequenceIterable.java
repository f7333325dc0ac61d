/*
 * Adapts a Kotlin Sequence to Iterable for Java loops.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/** An Iterable over a sequence, iterated anew each time; kind is the caller's tag. */
public final class SequenceIterable implements Iterable {
    public final int kind;
    private final Sequence sequence;

    public SequenceIterable(int kind, Sequence sequence) {
        this.kind = kind;
        this.sequence = sequence;
    }

    @Override
    public Iterator iterator() {
        return sequence.iterator();
    }
}
