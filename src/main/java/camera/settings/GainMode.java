/*
 * Enumerates automatic and manual gain modes plus Undefined, each with an integer code and a label
 * returned by toString.
 */
package camera.settings;

public enum GainMode {
    Undefined(0xFFFF, "Undefined"),

    Automatic(0x0001, "Automatic"),

    Manual(0x0002, "Manual");

    private final String label;
    private final int code;

    GainMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

}
