/*
 * Extends Sequence with a drop(n) operation that returns another Sequence.
 */
package app.sequence;

import kotlin.sequences.Sequence;

public interface DropSequence extends Sequence {
    public Sequence drop(int n);
}
