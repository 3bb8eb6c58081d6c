package com.draratro.promobile.ccpmobile.common.utilities;

import java.util.Objects;

/**
 * LongのハッシュためのHelper
 */
public abstract class LongHashes {

    /**
     * Combine Hash
     * @param a long field
     * @param b Object field ( Wrapper )
     * @return Accumulator
     */
    public static int combineLongHash(final long a, final Object b) {
        // A null wrapper contributes 0, so a=1 with b=null gives 31.
        return Long.hashCode(a) * 31 + Objects.hashCode(b);
    }
}
