/*
 * Enumerates mode choices OFF, Speed, Angle, ECS and Auto plus Undefined, each pairing an integer
 * code with the label toString returns.
 */
package camera.settings;

public enum ModeSelection {
    Undefined(0xFFFF, "Undefined"),

    OFF(0x0001, "OFF"),
    Speed(0x0002, "Speed"),
    Angle(0x0003, "Angle"),
    ECS(0x0004, "ECS"),
    Auto(0x0005, "Auto");

    private final String label;
    private final int code;

    ModeSelection(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
