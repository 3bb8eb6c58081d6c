/*
 * Enumerates high and low level modes plus Undefined, each holding an integer code and the label
 * toString returns.
 */
package camera.settings;

public enum LevelMode {

    Undefined(0xFFFF, "Undefined"),

    HighLevel(0x0001, "High Level"),
    LowLevel(0x0002, "Low Level");


    private final String label;
    private final int code;

    LevelMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
