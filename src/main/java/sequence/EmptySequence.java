/*
 * A sequence with no elements. take and drop return the one shared INSTANCE for any n.
 */
package sequence;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public final class EmptySequence implements Sequence, SizedSequence {
    public static final EmptySequence INSTANCE = new EmptySequence();

    @Override
    public EmptySequence take(int n) {
        return INSTANCE;
    }

    @Override
    public EmptySequence drop(int n) {
        return EmptySequence.INSTANCE;
    }

    @Override
    public Iterator iterator() {
        // The shared empty iterator: hasNext is false from the start.
        return EmptyIterator.INSTANCE;
    }
}
