/*
 * Enumerates automatic and manual white balance modes plus Undefined, each with an integer code
 * and the label toString returns.
 */
package camera.settings;

public enum WhiteBalanceMode {
    Undefined(0xFFFF, "Undefined"),

    Automatic(0x0001, "Automatic"),
    Manual(0x0002, "Manual");

    private final String label;
    private final int code;

    WhiteBalanceMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
