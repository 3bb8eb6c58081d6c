/*
 * Enumerates automatic and manual shutter modes plus Undefined, each holding an integer code and
 * the label toString returns.
 */
package camera.settings;

public enum ShutterMode {
    Undefined(0xFFFF, "Undefined"),

    Automatic(0x0001, "Automatic"),
    Manual(0x0002, "Manual");

    private final String label;
    private final int code;

    ShutterMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
