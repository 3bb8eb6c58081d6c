/*
 * Packs an integer into the little-endian byte form used for property values, with 1, 2, 4 or 8
 * bytes depending on the data type. Signed and unsigned types of the same width share a case
 * because only the low bits are kept.
 */
package app.camera.properties;

import androidx.annotation.NonNull;

import app.util.Assertions;
import app.util.HexUtil;
import app.util.Logger2;

import device.prop.DataType;

public abstract class PropertyValueEncoder {
    /**
     * Bits above the type's width are dropped. For example, 0x1FF as UINT8 gives {0xFF}, and -2 as
     * INT16 gives {0xFE, 0xFF}.
     */
    public static byte[] encodeValue(final @NonNull DataType code,
                                     final long value) {

        Logger2.verboseArgs(code, HexUtil.longToHex(value));

        switch (code) {
            case INT8:
            case UINT8:
                return new byte[]{
                        (byte) (value & 0xFF),
                };

            case INT16:
            case UINT16:
                return new byte[]{
                        (byte) (value & 0xFF),
                        (byte) ((value >> 8) & 0xFF),
                };
            case UINT32: {
                // Example: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}, low byte first.
                byte[] encoded = new byte[]{
                        (byte) (value & 0xFF),
                        (byte) ((value >> 8) & 0xFF),
                        (byte) ((value >> 16) & 0xFF),
                        (byte) ((value >> 24) & 0xFF),
                };
                Logger2.verboseArgs(HexUtil.bytesToString(encoded));
                return encoded;
            }

            case UINT64: {
                // Uses all 64 bits of the long, so an unsigned value above Long.MAX_VALUE is
                // passed in its negative two's-complement form. For example, -1 gives eight 0xFF
                // bytes.
                byte[] encoded = new byte[]{
                        (byte) (value & 0xFF),
                        (byte) ((value >> 8) & 0xFF),
                        (byte) ((value >> 16) & 0xFF),
                        (byte) ((value >> 24) & 0xFF),
                        (byte) ((value >> 32) & 0xFF),
                        (byte) ((value >> 40) & 0xFF),
                        (byte) ((value >> 48) & 0xFF),
                        (byte) ((value >> 56) & 0xFF),
                };
                Logger2.verboseArgs(HexUtil.bytesToString(encoded));
                return encoded;
            }

            default:
                Assertions.warn(code + " is unknown.");
                // Any type without a case gets an empty array, not null, after the warning.
                return new byte[0];
        }
    }
}
