/*
 * An FTP on/off switch whose getCode returns 0 for OFF and 1 for ON.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FtpOnOff {
    OFF(0),
    ON(1);

    private final int code;

    FtpOnOff(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    private static final EnumEntries lookupTable = EnumEntriesKt.enumEntries(values());

}
