package ptp.protocol;

/**
 * Object format code for GetObjectPropsSupported and GetObjectPropDesc. The property sync asks
 * for the properties of every format here but UNDEFINED; a format the device does not know is
 * answered with InvalidObjectFormatCode.
 */
public enum ObjectFormatCode
{
    UNDEFINED                           (0x3000),
    ASSOCIATION                         (0x3001),
    EXIF_JPEG                           (0x3801),
    MP4_CONTAINER                       (0xb982);

    private final int code;

    ObjectFormatCode(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return this.code;
    }

    /**
     * UNDEFINED for a code not listed here.
     */
    public static ObjectFormatCode fromCode(int code)
    {
        for (ObjectFormatCode format : values())
        {
            if (format.code == code)
            {
                return format;
            }
        }
        return UNDEFINED;
    }
}
