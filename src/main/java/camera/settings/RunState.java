/*
 * Enumerates stopped and running states plus Undefined; each constant holds an integer code and
 * the label that toString returns.
 */
package camera.settings;

public enum RunState {

    Undefined(0xFFFF, "Undefined"),

    Stopeed(0x0001, "Stopped"),
    Running(0x0002, "Running");

    private final String label;
    private final int code;

    RunState(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
