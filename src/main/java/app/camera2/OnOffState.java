/*
 * A two-valued state, each constant holding a code: 0 for OFF, 1 for ON.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OnOffState {
    OFF(0),
    ON(1);

    private final int code;

    OnOffState(int code) {
        this.code = code;
    }

    private static final EnumEntries lookupTable = EnumEntriesKt.enumEntries(values());
}
