package app.sequence;

import coroutine.context.Continuation;
import coroutine.intrinsics.CoroutineIntrinsics;

import runtime.Unit;

import java.util.Iterator;

public abstract class SequenceConsumer {
    public abstract Object emit(Object value, Continuation continuation);

    public final Object collect(Sequence sequence, Continuation continuation) {
        Object object = collectFrom(sequence.iterator(), continuation);
        // The suspension marker is passed through so the caller suspends too. Any other result
        // from collectFrom is discarded and reported as Unit.
        return object == CoroutineIntrinsics.getCoroutineSuspended() ? object : Unit.INSTANCE;
    }

    public abstract Object collectFrom(Iterator iterator, Continuation continuation);
}
