/*
 * Enumerates power states OFF and ON plus Undefined at 0xFFFF, each storing an integer code and a
 * display label.
 */
package camera.settings;

public enum PowerState {
    Undefined(0xFFFF, "Undefined"),

    OFF(0x0001, "OFF"),
    ON(0x0002, "ON"),
    ;

    private final String label;
    private final int code;

    PowerState(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
