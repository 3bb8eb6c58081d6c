package app.codes;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

import java.util.Objects;

/**
 * A pair of code patterns with their associated info.
 */
final class CodeEntry {
    private final DataCharacter first;
    private final DataCharacter second;
    private final FinderPattern info;

    /**
     * Initializes new code.
     */
    CodeEntry(DataCharacter first, DataCharacter second, FinderPattern info) {
        this.first = first;
        this.second = second;
        this.info = info;
    }

    /**
     * Gets a info associated with the code.
     */
    FinderPattern getInfo() {
        return this.info;
    }

    /**
     * Gets the first pattern of the code.
     */
    DataCharacter getFirst() {
        return this.first;
    }

    /**
     * Gets the second pattern of the code.
     */
    DataCharacter getSecond() {
        return this.second;
    }

    /**
     * Determines whether the second pattern is missing.
     */
    boolean isLast() {
        return this.second == null;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CodeEntry)) {
            return false;
        }

        CodeEntry entry = (CodeEntry) obj;
        return Objects.equals(this.first, entry.first)
                && Objects.equals(this.second, entry.second)
                && Objects.equals(this.info, entry.info);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.first) ^ Objects.hashCode(this.second) ^ Objects.hashCode(this.info);
    }

    @Override
    public String toString() {
        return "[ " + this.first + " , " + this.second + " : " + (this.info != null ? this.info.getValue() : "null") + " ]";
    }
}
