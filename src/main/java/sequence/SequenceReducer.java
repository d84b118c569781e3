/*
 * Base for reducers that consume a sequence through a suspending fold over its iterator; emit is
 * declared alongside it for per-value output.
 */
package sequence;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public abstract class SequenceReducer {
    /** Folds the sequence's elements; returns the suspension marker if folding suspended. */
    public final Object collect(Sequence sequence, Continuation continuation) {
        Object fold = fold(sequence.iterator(), continuation);
        // The suspension marker must be passed up unchanged so the caller suspends; any other fold
        // result is discarded and Unit is returned.
        if (fold == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return fold;
        }
        return Unit.INSTANCE;
    }

    public abstract Object emit(Object value, Continuation continuation);

    public abstract Object fold(Iterator iterator, Continuation continuation);
}
