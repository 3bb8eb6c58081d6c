/*
 * Enumerates automatic and manual control plus Undefined, each holding an integer code and a label
 * that toString returns.
 */
package camera.settings;

public enum AutoManualControl {
    Undefined(0xFFFF, "Undefined"),

    Automatic(0x0001, "Automatic"),
    Manual(0x0002, "Manual");

    private final String label;
    private final int code;

    AutoManualControl(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
