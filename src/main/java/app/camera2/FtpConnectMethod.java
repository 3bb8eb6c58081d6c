/*
 * Each FTP connection method carries an integer code, 0 to 3 in declaration order, read through
 * getCode.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FtpConnectMethod {
    WIFI(0),
    USB_LAN(1),
    USB_TETHER(2),
    WIRED_LAN(3);

    private final int code;

    FtpConnectMethod(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    private static final EnumEntries lookupTable = EnumEntriesKt.enumEntries(values());

}
