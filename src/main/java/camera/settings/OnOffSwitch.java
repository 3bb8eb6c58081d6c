/*
 * Enumerates a switch's OFF and ON positions plus Undefined, each holding an integer code and the
 * label toString returns.
 */
package camera.settings;

public enum OnOffSwitch {

    Undefined(0xFFFF, "Undefined"),

    OFF(0x0001, "OFF"),
    ON(0x0002, "ON");

    private final String label;
    private final int code;

    OnOffSwitch(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
