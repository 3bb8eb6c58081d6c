/*
 * Enumerates distance units, millimetres or percent, plus Undefined; each holds a code and the
 * label toString returns.
 */
package camera.settings;

public enum DistanceUnit {
    Undefined(0xFFFF, "Undefined"),

    MM(0x0001, "mm"),
    Percent(0x0002, "percent");

    private final String label;
    private final int code;

    DistanceUnit(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
