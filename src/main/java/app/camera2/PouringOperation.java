/*
 * Start and terminate operations, stored as codes 0 and 1 respectively.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PouringOperation {
    POURING_START(0),
    POURING_TERMINATE(1);

    private final int code;

    PouringOperation(int code) {
        this.code = code;
    }

    private static final EnumEntries lookupTable = EnumEntriesKt.enumEntries(values());

}
