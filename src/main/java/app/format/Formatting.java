package app.format;

import java.util.Collection;
import java.util.Locale;

/**
 * Hex forms of codes, values and buffers for the PTP logs and warnings.
 */
public final class Formatting {

    private Formatting() {
    }

    /**
     * A 16-bit code such as an operation or property code: 0x5001.
     */
    public static String formatCode(int code) {
        return String.format(Locale.US, "0x%04X", code);
    }

    /**
     * A 32-bit parameter: 0x00010001.
     */
    public static String formatInt(int value) {
        return String.format(Locale.US, "0x%08X", value);
    }

    public static String formatValue(long value) {
        return String.format(Locale.US, "0x%X", value);
    }

    /**
     * Each element through formatValue when it is a number: [0x1, 0x2].
     */
    public static String formatCollection(Collection<?> values) {
        StringBuilder b = new StringBuilder("[");
        String separator = "";
        for (Object value : values) {
            b.append(separator);
            b.append(value instanceof Number ? formatValue(((Number) value).longValue()) : String.valueOf(value));
            separator = ", ";
        }
        return b.append(']').toString();
    }

    /**
     * Two hex digits a byte; null gives "null".
     */
    public static String formatBytes(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder(data.length * 2);
        for (byte value : data) {
            b.append(String.format(Locale.US, "%02X", value & 0xFF));
        }
        return b.toString();
    }
}
