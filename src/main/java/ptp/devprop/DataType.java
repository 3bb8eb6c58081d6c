/*
 * Names the numeric data-type codes that open device-property and control entries; each A-prefixed
 * code is the matching scalar code plus 0x4000, and STR is 0xFFFF. fromCode scans values() and
 * returns Undefined with a warning when nothing matches.
 */
package ptp.devprop;

import app.util4.Assertions;

import app.format.Formatting;

public enum DataType {
    Undefined(0x0000),
    INT8(0x0001),
    UINT8(0x0002),
    INT16(0x0003),
    UINT16(0x0004),
    INT32(0x0005),
    UINT32(0x0006),
    INT64(0x0007),
    UINT64(0x0008),
    INT128(0x0009),
    UINT128(0x000A),
    AINT8(0x4001),
    AUINT8(0x4002),
    AINT16(0x4003),
    AUINT16(0x4004),
    AINT32(0x4005),
    AUINT32(0x4006),
    AINT64(0x4007),
    AUINT64(0x4008),
    AINT128(0x4009),
    AUINT128(0x400A),
    STR(0xFFFF);

    private int code;

    DataType(int code) {
        this.code = code;
    }

    public static DataType fromCode(int code) {
        for (DataType type : values()) {
            // Only the low 16 bits are compared, so 0x14001 matches AINT8 just as 0x4001 does.
            if (type.getCode() == (0xFFFF & code)) return type;
        }

        Assertions.warn("unknown code [" + Formatting.formatCode(code) + "]");
        return Undefined;
    }

    public int getCode() {
        return code;
    }
}
