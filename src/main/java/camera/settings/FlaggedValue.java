/*
 * Wraps a raw integer whose bit 15 is a flag and whose low 15 bits hold a value; both getters log
 * the raw hex and their result.
 */
package camera.settings;

import app.util.HexUtil;
import app.util.Logger2;

public class FlaggedValue {
    private final int raw;

    public FlaggedValue(int raw) {
        this.raw = raw;
    }

    public int getValue() {
        // For raw 0x8005, getValue returns 5 and hasFlag returns true.
        int value = raw & 0x7FFF;
        Logger2.verboseArgs(HexUtil.intToHex(raw), value);
        return value;
    }

    public boolean hasFlag() {
        boolean result = (raw & 0x8000) == 0x8000;
        Logger2.verboseArgs(HexUtil.intToHex(raw), result);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FlaggedValue that = (FlaggedValue) o;
        // Equality and hash use the whole raw value, flag included, so 0x8005 and 0x0005 are not
        // equal.
        return raw == that.raw;
    }

    @Override
    public int hashCode() {
        return raw;
    }

    @Override
    public String toString() {
        return HexUtil.intToHex(raw);
    }
}
