/*
 * Adapts a collection to a Kotlin Sequence, carrying an int alongside.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

/** A lazy sequence over a collection; kind is the caller's tag. */
public final class CollectionSequence implements Sequence {
    public final int kind;
    private final Sequence sequence;

    public CollectionSequence(int kind, Collection collection) {
        this.kind = kind;
        // asSequence wraps the collection without copying it, so each new iterator sees later
        // changes to the collection.
        this.sequence = CollectionsKt.asSequence(collection);
    }

    @Override
    public Iterator iterator() {
        return sequence.iterator();
    }
}
