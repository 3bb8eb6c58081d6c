/*
 * Consumes a sequence by handing its iterator to collectFrom, which subclasses implement along
 * with emit.
 */
package app.sequence;

import kotlin.sequences.Sequence;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.Unit;

import java.util.Iterator;

public abstract class SequenceConsumer {
    public abstract Object emit(Object value, Continuation continuation);

    public final Object collect(Sequence sequence, Continuation continuation) {
        Object object = collectFrom(sequence.iterator(), continuation);
        // Passes the suspension marker through so the caller suspends; any other result from
        // collectFrom is replaced by Unit.
        return object == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? object : Unit.INSTANCE;
    }

    public abstract Object collectFrom(Iterator iterator, Continuation continuation);
}
