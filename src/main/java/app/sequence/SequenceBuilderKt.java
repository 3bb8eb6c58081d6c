package app.sequence;

import coroutine.context.Continuation;
import coroutine.intrinsics.CoroutineIntrinsics;

import runtime.functions.ResultCallback;

import runtime.internal.Intrinsics;

import java.util.Iterator;

abstract class SequenceBuilderKt {
    public static final Iterator buildIterator(final ResultCallback block) {
        Intrinsics.checkNotNullParameter(block, "block");
        SequenceBuilderIterator iterator = new SequenceBuilderIterator();
        // Creating the coroutine does not start it, so block does not run here. It is stored as
        // the iterator's next step.
        Continuation continuation = CoroutineIntrinsics.createCoroutineUnintercepted(block, iterator, iterator);
        iterator.setNextStep(continuation);
        return iterator;
    }
    public static Sequence buildSequence(final ResultCallback block) {
        Intrinsics.checkNotNullParameter(block, "block");
        return new Sequence() {
            // A fresh coroutine is built per iterator() call, so block runs again for every
            // iteration.
            public Iterator iterator() {
                return SequenceBuilderKt.buildIterator(block);
            }
        };
    }

}
