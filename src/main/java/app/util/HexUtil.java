/*
 * Formatting helpers for log output: byte arrays to uppercase hex, numbers to 0x-prefixed hex, a
 * null-tolerant toString and an all-non-null check.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

public abstract class HexUtil {
    private static final byte[] hexDigits = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);

    public static String toHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return "";
        byte[] resultBytes = new byte[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking makes the byte unsigned, so both indexes stay within 0..15; e.g. byte -81
            // becomes 175, giving "A" from 175>>>4=10 and "F" from 175&15=15.
            int unsignedByte = bytes[i] & 0xFF;
            resultBytes[i * 2] = hexDigits[unsignedByte >>> 4];
            resultBytes[i * 2 + 1] = hexDigits[unsignedByte & 0xF];
        }
        return new String(resultBytes, StandardCharsets.UTF_8);
    }

    public static boolean allNotNull(Object... objects) {
        for (Object object : objects) {
            if (object == null)
                return false;
        }
        return true;
    }

    public static String intToHex(int index) {
        // Lowercase and unpadded; negatives show two's complement, e.g. -1 gives 0xffffffff.
        return "0x" + Integer.toHexString(index);
    }

    public static String longToHex(long id) {
        return "0x" + Long.toHexString(id);
    }

    public static String collectionToString(Collection<?> collection) {
        return "";
    }

    public static String bytesToString(byte[] bytes) {
        return "";
    }

    public static String safeToString(Object object) {
        return object == null ? "null" : object.toString();
    }
}
