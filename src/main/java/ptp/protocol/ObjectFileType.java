/*
 * Enumerates object file kinds, each pairing a fixed 32-bit code with a text label, and exposes
 * the code through getCode.
 */
package ptp.protocol;

public enum ObjectFileType
{
    INVALID(0x00000000, "Invalid"),
    NA_FILE(0x00010001, "NAFile"),
    RESOURCE_FILE(0x00010002, "ResourceFile"),
    LICENSE_FILE(0x00010003, "LicenseFile"),
    ICON_FILE(0x00010004, "IconFile"),
    DOV_FILE(0x00010005, "DOvFile"),
    CUBE_FILE(0x00020001, "CubeFile"),
    CAMERA_SETTING_FILE(0x00030001, "CameraSettingFile"),
    SERVICE_LOG_FILE(0x00040001, "ServiceLogFile (Download Only)"),
    ;

    /**
     * Holds the constants as a Kotlin EnumEntries list built from values(), in declaration order.
     */
    private final static kotlin.enums.EnumEntries lookup = kotlin.enums.EnumEntriesKt.enumEntries(values());

    private final int code;
    private final String label;

    ObjectFileType(int code, String label)
    {
        this.code = code;
        this.label = label;
    }

    public final int getCode()
    {
        return code;
    }
}
