/*
 * Enumerates speed and angle modes plus Undefined at 0xFFFF; each constant stores an integer code
 * and returns its label from toString.
 */
package camera.settings;

public enum SpeedAngleMode {
    Undefined(0xFFFF, "Undefined"),

    Speed(0x0001, "Speed"),
    Angle(0x0002, "Angle");

    private final String label;
    private final int code;
    
    SpeedAngleMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
