/*
 * Enumerates data file kinds, each pairing a fixed 32-bit code with a text label, and exposes the
 * code through getCode.
 */
package ptp.protocol;

public enum DataFileType
{
    INVALID(0x00000000, "Invalid"),
    FIRMWARE_DATA(0x00050001, "FirmwareData"),
    LICENSE_FILE(0x00060001, "LicenseFile"),
    ;

    /**
     * Holds the constants as a Kotlin EnumEntries list built from values(), in declaration order.
     */
    private static final kotlin.enums.EnumEntries lookup = kotlin.enums.EnumEntriesKt.enumEntries(values());

    private final int code;
    private final String label;

    DataFileType(int code, String label)
    {
        this.code = code;
        this.label = label;
    }

    public final int getCode()
    {
        return code;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion
    {
        private Companion()
        {
        }
    }
}
