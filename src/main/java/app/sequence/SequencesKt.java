/*
 * Adapts an iterator into a sequence and wraps sequences in ConstrainedSequence without wrapping
 * one twice.
 */
package app.sequence;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

abstract class SequencesKt extends SequencesKtBase {

    public static Sequence asSequence(Iterator<?> iterator) {
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        return constrainOnce(new Sequence() {
            // Returns the same captured iterator on every call rather than a new one.
            public Iterator iterator() {
                return iterator;
            }
        });
    }
    public static Sequence constrainOnce(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return sequence instanceof ConstrainedSequence ? sequence : new ConstrainedSequence(sequence);
    }

}
