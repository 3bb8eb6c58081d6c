/*
 * Enumerates recording media where ExternalAndInternal's code 0x0011 combines External's 0x0001
 * and Internal's 0x0010 bits; toString returns each label.
 */
package camera.settings;

public enum RecordingMedia {
    Undefined(0xFFFF, "Undefined"),

    External(0x0001, "External"),
    Internal(0x0010, "Internal"),
    ExternalAndInternal(0x0011, "External & Internal");

    private final String label;
    private final int code;

    RecordingMedia(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
