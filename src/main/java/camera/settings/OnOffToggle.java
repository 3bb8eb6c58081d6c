/*
 * Enumerates OFF and ON with codes 1 and 2 and no Undefined entry; getCode exposes the code,
 * toString the label.
 */
package camera.settings;

public enum OnOffToggle {

    OFF(0x0001, "OFF"),
    ON(0x0002, "ON");

    private final String label;
    private final int code;

    OnOffToggle(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }
}
