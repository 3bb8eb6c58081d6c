/*
 * Enumerates picture profiles whose codes step by 0x0100 from 0x0101, plus Undefined; toString
 * returns each profile's display label.
 */
package camera.settings;

public enum PictureProfile {
    Undefined(0xFFFF, "Undefined"),

    SDR(0x0101, "SDR"),
    HDR(0x0201, "HDR"),
    CINEMA(0x0301, "CINEMA"),
    Custom(0x0401, "Custom");

    private final String label;
    private final int code;

    PictureProfile(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
