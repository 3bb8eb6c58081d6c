/*
 * Builds lazy iterators and sequences from a suspending block, each iterator driving its own
 * coroutine.
 */
package app.sequence;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

abstract class SequenceBuilderKt {
    public static final Iterator buildIterator(final Function2 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        SequenceBuilderIterator iterator = new SequenceBuilderIterator();
        // The coroutine is created without starting the block; the iterator serves as both
        // receiver and completion, and then receives the continuation as its next step.
        Continuation continuation = IntrinsicsKt.createCoroutineUnintercepted(block, iterator, iterator);
        iterator.setNextStep(continuation);
        return iterator;
    }
    /**
     * Each iterator() call runs buildIterator again, so every traversal restarts the block from
     * the beginning.
     */
    public static Sequence buildSequence(final Function2 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        return new Sequence() {
            public Iterator iterator() {
                return SequenceBuilderKt.buildIterator(block);
            }
        };
    }

}
