/*
 * Maps 16-bit property data-type codes to constants; each array type's code is its scalar code
 * with 0x4000 set, so AINT8 0x4001 pairs with INT8 0x0001.
 */
package device.prop;

import app.util.Assertions;
import app.util.HexUtil;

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

    STR(0xFFFF),
    ;

    private int code;

    DataType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static DataType fromCode(final int code) {
        for (DataType e : DataType.values()) {
            // Only the low 16 bits are compared, so 0x10003 matches INT16, while the warning below
            // still prints the unmasked code.
            if (e.getCode() == (code & 0xFFFF)) {
                return e;
            }
        }
        Assertions.warn("unknown code [" + HexUtil.intToHex(code) + "]");
        return Undefined;
    }

}
