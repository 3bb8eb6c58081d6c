package ptp.protocol;

/**
 * Response codes for operation results.
 */
public enum ResponseCode
{
    /**
     * OK
     */
    OK                     (0x00000000, "OK"),

    /**
     * No media
     */
    NO_MEDIA               (0x00000001, "No media"),

    /**
     * Media no writable
     */
    MEDIA_NO_WRITABLE      (0x00000002, "Media no writable"),

    /**
     * Over file size
     */
    OVER_FILE_SIZE         (0x00000003, "Over file size"),

    /**
     * Over heating
     */
    OVER_HEATING           (0x00000004, "Over heating"),

    /**
     * Operation lock
     */
    OPERATION_LOCK         (0x00000005, "Operation lock"),

    /**
     * Capturing
     */
    CAPTURING              (0x00000006, "Capturing"),

    /**
     * Busy
     */
    BUSY                   (0x00000007, "Busy"),

    /**
     * Time out
     */
    TIME_OUT               (0xffff0001, "Time out"),

    /**
     * Operation error
     */
    OPERATION_ERROR        (0xffff0002, "Operation error"),

    /**
     * Event error
     */
    EVENT_ERROR            (0xffff0003, "Event error"),

    /**
     * Undefined
     */
    UNDEFINED              (0xffffffff, "Undefined"),
    ;

    private final static kotlin.enums.EnumEntries lookup = kotlin.enums.EnumEntriesKt.enumEntries(values());

    /**
     * The code.
     */
    private final int code;

    /**
     * The label.
     */
    private final String label;

    /**
     * Codes from 0xffff0001 up are negative as Java ints, and UNDEFINED's 0xffffffff is -1.
     * Compare codes for equality, not by sign or order.
     */
    ResponseCode(int code, String label)
    {
        this.code = code;
        this.label = label;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion
    {
        private Companion()
        {
        }
    }
}
