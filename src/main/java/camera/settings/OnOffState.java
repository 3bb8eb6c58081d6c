/*
 * Enumerates OFF and ON states plus Undefined, with codes 0x0001, 0x0002 and 0xFFFF, and toString
 * returns each label.
 */
package camera.settings;

public enum OnOffState {
    Undefined(0xffff, "Undefined"),

    OFF(0x0001, "OFF"),
    ON(0x0002, "ON"),
    ;

    private final String label;
    private final int code;

    OnOffState(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
