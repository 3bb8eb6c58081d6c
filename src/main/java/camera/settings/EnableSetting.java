/*
 * Enumerates disable and enable with codes 0x00 and 0x01, and Undefined at 0xFF; toString returns
 * each label.
 */
package camera.settings;

public enum EnableSetting {
    Undefined(0xFF, "Undefined"),

    Disable(0x00, "Disable"),
    Enable(0x01, "Enable");

    private final String label;
    private final int code;

    EnableSetting(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
