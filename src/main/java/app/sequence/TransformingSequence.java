/*
 * Maps each element of an underlying sequence through a transformer function lazily: every
 * iterator() call opens a fresh iterator on the source, and the transformer runs once per next()
 * call and never in hasNext.
 */
package app.sequence;

import kotlin.sequences.Sequence;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;

public final class TransformingSequence implements Sequence {
    private final Sequence sequence;
    private final Function1 transformer;
    public TransformingSequence(Sequence sequence, Function1 transformer) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        this.sequence = sequence;
        this.transformer = transformer;
    }
    public static final Function1 getTransformer(TransformingSequence transformingSequence) {
        return transformingSequence.transformer;
    }

    public static final Sequence getSequence(TransformingSequence transformingSequence) {
        return transformingSequence.sequence;
    }

    @Override
    public Iterator iterator() {

        class TransformingIterator implements Iterator, KMappedMarker {
            private final Iterator iterator;
            {
                // Runs when the iterator is constructed, so each iterator() call starts its own
                // traversal of the source.
                this.iterator = TransformingSequence.getSequence(TransformingSequence.this).iterator();
            }
            public boolean hasNext() {
                return this.iterator.hasNext();
            }
            public Object next() {
                Object next = this.iterator.next();
                // The element is pulled before transforming, so if the transformer throws, that
                // source element is already consumed.
                return TransformingSequence.getTransformer(TransformingSequence.this).invoke(next);
            }
            /**
             * Removal is rejected regardless of whether the source iterator supports it.
             */
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
        return new TransformingIterator();
    }


}
