package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * Boolean Hash Helper Class
 */
public abstract class BooleanHashes {

    /**
     * Combine Boolean hash
     *
     * @param a   Boolean field
     * @param acc Accumulator
     * @return New Accumulator
     */
    public static int combineBooleanHash(final boolean a, final int acc) {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so true with acc 0 gives 38161.
        return Boolean.hashCode(a) * 31 + acc;
    }
}
