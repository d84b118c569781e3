package sequence;

import kotlin.sequences.Sequence;

/**
 * [Sequence] that can return its leading part or the rest after skipping elements.
 */
public interface SizedSequence extends Sequence {
    /**
     * Returns a sequence of at most [n] leading elements.
     */
    public Sequence take(int n);
    /**
     * Returns a sequence without the first [n] elements.
     */
    public Sequence drop(int n);
}
