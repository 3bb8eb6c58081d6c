/*
 * Enumerates automatic and manual iris modes plus Undefined, each holding an integer code and the
 * label toString returns.
 */
package camera.settings;

public enum IrisMode {
    Undefined(0xFFFF, "Undefined"),
    
    Automatic(0x0001, "Automatic"),
    Manual(0x0002, "Manual");

    private final String label;
    private final int code;

    IrisMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
