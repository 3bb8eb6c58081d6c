/*
 * Enumerates gain units, dB or ISO, plus Undefined; each holds an integer code and the label
 * toString returns.
 */
package camera.settings;

public enum GainUnit {

    Undefined(0xFFFF, "Undefined"),

    dB(0x0001, "dB"),
    ISO(0x0002, "ISO");

    private final String label;
    private final int code;

    GainUnit(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
