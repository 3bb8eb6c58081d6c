/*
 * Enumerates units for a recording limit, minutes, percent or voltage, plus Undefined, each with a
 * code and the label toString returns.
 */
package camera.settings;

public enum RecordingLimitUnit {

    Undefined(0xFFFF, "Undefined"),

    Minute(0x0001, "minute"),
    Percent(0x0002, "percent"),
    Voltage(0x0003, "voltage");

    private final String label;
    private final int code;

    RecordingLimitUnit(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
