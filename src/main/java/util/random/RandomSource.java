package util.random;

import java.io.Serializable;

/**
 * Lightweight abstraction of platform specific PRNG implementation.
 */
public abstract class RandomSource
{
    /**
     * Returns the next random [bitCount] number of least significant bits.
     *
     * @param bitCount number of bits in the resulting integer value.
     */
    public abstract int nextBits(int bitCount);

    /**
     * Returns the next random uniformly distributed `Int` number.
     */
    public abstract int nextInt();

    /**
     * Returns a random uniformly distributed `Int` number between 0 (inclusive) and [until] (exclusive).
     *
     * @param until upper bound of random number, exclusive.
     */
    public abstract int nextInt(int until);

    // default Random implementation to delegate to
    private static final RandomSource DEFAULT_IMPL = kotlin.internal.PlatformImplementationsKt.IMPLEMENTATIONS.b();

    /**
     * Gets the default implementation.
     *
     * @return the default implementation
     */
    public static final RandomSource getDefault()
    {
        return DEFAULT_IMPL;
    }

    /**
     * A companion object to [RandomSource], and therefore a default implementation of [RandomSource].
     */
    public static final DefaultRandom Companion = new DefaultRandom();

    /**
     * Singleton default random implementation.
     */
    public static final class DefaultRandom
        extends RandomSource
        implements Serializable
    {
        private DefaultRandom()
        {
        }

        @Override
        public final int nextBits(int bitCount)
        {
            return RandomSource.getDefault().nextBits(bitCount);
        }

        @Override
        public final int nextInt()
        {
            return RandomSource.getDefault().nextInt();
        }

        @Override
        public final int nextInt(int until)
        {
            return RandomSource.getDefault().nextInt(until);
        }

        @Override
        public final int nextInt(int from, int until)
        {
            return RandomSource.getDefault().nextInt(from, until);
        }
    }

    /**
     * Returns a random uniformly distributed `Int` number between [from] (inclusive) and [until] (exclusive).
     *
     * @param from lower bound of random number, inclusive.
     * @param until upper bound of random number, exclusive.
     */
    public int nextInt(int from, int until)
    {
        RandomKt.b(from, until);
        int n = until - from;

        // n <= 0 means until - from overflowed, e.g. from = -2^31 and until = 1. Full nextInt()
        // values are then drawn until one lands in the range. Integer.MIN_VALUE, the overflowed
        // size 2^31, goes to the power-of-two branch instead.
        if((n <= 0) && (n != Integer.MIN_VALUE)) {
            // the range size overflowed: draw until the value falls inside the range
            int result;
            do {
                result = nextInt();
            } while(from > result || result >= until);
            return result;
        }
        else if(( -n & n) == n){ // n is a power of 2
            int bitCount = RandomKt.c(n);
            int v = nextBits(bitCount);
            return from + v;
        }

        int bits, v;
        do {
            // Shifting with >>> 1 gives a non-negative 31-bit value, so bits % n is never
            // negative.
            bits = nextInt() >>> 1;
            v = bits % n;
        } while(bits - v + (n - 1) < 0);
        return from + v;
    }
}
