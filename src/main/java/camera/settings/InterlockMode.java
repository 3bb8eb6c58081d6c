/*
 * Enumerates the ND and gain interlocking modes plus Undefined, each pairing an integer code with
 * the label that toString returns.
 */
package camera.settings;

public enum InterlockMode {
    Undefined(0xFFFF, "Undefined"),

    NDInterlockingMode(0x0001, "ND Interlocking Mode"),
    GainInterlockingMode(0x0002, "Gain Interlocking Mode");

    private final String label;
    private final int code;

    InterlockMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
