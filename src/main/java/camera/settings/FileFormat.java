/*
 * Enumerates recording file formats with sequential codes from 0x0001 to 0x0012 and display
 * labels; fromCode resolves a raw integer, warning and returning Undefined on no match.
 */
package camera.settings;

import app.util.Assertions;
import app.util.HexUtil;

public enum FileFormat {

    Undefined(0xFFFF, "Undefined"),

    DVD(0x0001, "DVD"),
    M2PS(0x0002, "M2PS"),
    AVCHD(0x0003, "AVCHD"),
    MP4(0x0004, "MP4"),
    DV(0x0005, "DV"),
    XAVC(0x0006, "XAVC"),
    MXF(0x0007, "MXF"),
    XAVCS4K(0x0008, "XAVC S 4K"),
    XAVCSHD(0x0009, "XAVC S HD"),
    XAVCHS8K(0x000A, "XAVC HS 8K"),
    XAVCHS4K(0x000B, "XAVC HS 4K"),
    XAVCSL4K(0x000C, "XAVC S-L 4K"),
    XAVCSLHD(0x000D, "XAVC S-L HD"),
    XAVCSI4K(0x000E, "XAVC S-I 4K"),
    XAVCSIHD(0x000F, "XAVC S-I HD"),
    XAVCI(0x0010, "XAVC I"),
    XAVCL(0x0011, "XAVC L"),
    XAVCProxy(0x0012, "XAVC Proxy");

    private final String label;
    private final int code;

    FileFormat(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals the
     * masked input.
     */
    public static FileFormat fromCode(int value) {
        for (FileFormat format : values()) {
            // Only the low byte of the input is compared, so 0x0108 matches XAVCS4K; Undefined, at
            // 0xFFFF, is reachable only through the fallback.
            if (format.getCode() == (value & 0xFF)) {
                return format;
            }
        }
        Assertions.warn("unknown value [" + HexUtil.intToHex(value) + "]");
        return Undefined;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }
}
