/*
 * Holds a copy of a pattern list with an item count and a flag. Equality and hashing use the list
 * and the flag but not the count, while matches compares only the list.
 */
package app.codes;

import java.util.ArrayList;
import java.util.List;

final class BitPattern {
    private final List bits;
    private final int count;
    private final boolean flag;

    BitPattern(List patterns, int itemCount, boolean flag) {
        // The list is copied, so later changes to the caller's list do not reach this pattern.
        this.bits = new ArrayList<>(patterns);
        this.count = itemCount;
        this.flag = flag;
    }

    List getBits() {
        return this.bits;
    }

    int getCount() {
        return this.count;
    }

    boolean matches(List patterns) {
        return this.bits.equals(patterns);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BitPattern)) {
            return false;
        }
        BitPattern bitPattern = (BitPattern) obj;
        return this.bits.equals(bitPattern.getBits()) && this.flag == bitPattern.flag;
    }

    @Override
    public int hashCode() {
        return this.bits.hashCode() ^ Boolean.valueOf(this.flag).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + this.bits + " }";
    }
}
