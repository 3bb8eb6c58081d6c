/*
 * Wraps a sequence so that iteration skips its first count elements and yields the rest, and
 * drop(n) adds to that count instead of nesting. Skipping happens lazily, on the first hasNext or
 * next call of each iterator, which opens a fresh iterator over the wrapped sequence.
 */
package app.sequence;

import kotlin.sequences.Sequence;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;

public final class TakeSequence implements Sequence, DropSequence {
    private final int count;
    private final Sequence sequence;
    public TakeSequence(Sequence sequence, int count) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.sequence = sequence;
        this.count = count;
        // A count of 0 passes every element through; a negative count throws here.
        if (count < 0) {
            throw new IllegalArgumentException("count must be non-negative, but was " + count + '.');
        }
    }

    public static final int getCount(TakeSequence takeSequence) {
        return takeSequence.count;
    }
    public static final Sequence getSequence(TakeSequence takeSequence) {
        return takeSequence.sequence;
    }
    @Override
    public Sequence drop(int n) {
        // For example count 3 and n 2 give one TakeSequence skipping 5 over the original sequence;
        // count Integer.MAX_VALUE with n 1 wraps negative.
        int total = count + n;
        // On int overflow, wrap this sequence instead of merging the counts
        if (total < 0) {
            return new TakeSequence(this, n);
        }
        return new TakeSequence(this.sequence, total);
    }

    @Override
    public Iterator iterator() {
        class TakeIterator implements Iterator, KMappedMarker {
            private final Iterator iterator;
            private int remaining;
            TakeIterator(TakeSequence takeSequence) {
                this.iterator = TakeSequence.getSequence(takeSequence).iterator();
                this.remaining = TakeSequence.getCount(takeSequence);
            }

            // Discards the leading elements that are still pending
            private final void skip() {
                // Ends once remaining reaches 0, making later calls no-ops, or when the source
                // runs out first, after which next throws whatever the source iterator throws.
                while (remaining > 0 && iterator.hasNext()) {
                    iterator.next();
                    --remaining;
                }
            }
            public boolean hasNext() {
                this.skip();
                return this.iterator.hasNext();
            }

            public Object next() {
                this.skip();
                return this.iterator.next();
            }

            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
        return new TakeIterator(this);
    }
}
