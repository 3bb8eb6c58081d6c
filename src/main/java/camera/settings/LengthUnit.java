/*
 * Enumerates length units, meters or feet, plus Undefined; each holds an integer code and the
 * label toString returns.
 */
package camera.settings;

public enum LengthUnit {

    Undefined(0xFFFF, "Undefined"),

    Meter(0x0001, "Meter"),
    Feet(0x0002, "Feet");

    private final String label;
    private final int code;

    LengthUnit(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
