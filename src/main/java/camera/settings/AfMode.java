/*
 * Enumerates four modes, each pairing an integer code with a display label that toString returns;
 * Undefined carries 0xFFFF.
 */
package camera.settings;

public enum AfMode {
    Undefined(0xFFFF, "Undefined"),

    OFF(0x0001, "OFF"),
    Focusing(0x0002, "Focusing"),
    Tracking(0x0003, "Tracking");

    private final String label;
    private final int code;

    AfMode(int shortCode, String label) {
        this.code = shortCode;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
