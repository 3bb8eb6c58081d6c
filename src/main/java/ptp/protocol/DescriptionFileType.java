/*
 * Lists the description file types, each pairing a numeric code with a display label; getCode
 * returns the code, and Companion holds the one lookup instance its private constructor allows.
 */
package ptp.protocol;

public enum DescriptionFileType {
    UNDEFINED(0xFFFF, "Undefined"),
    DD_XML_FILE(0x0001, "DeviceDescription xml file"),
    DID_XML_FILE(0x002, "Digital Imaging Description xml file");

    public static final DescriptionFileTypeLookup Companion = new DescriptionFileTypeLookup();

    private final int code;
    private final String label;

    DescriptionFileType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public final int getCode() {
        return code;
    }

    public static final class DescriptionFileTypeLookup {
        private DescriptionFileTypeLookup() {}
    }

}
