/*
 * Maps the object property codes used as the property argument of GetObjectPropDesc to named
 * constants and back. Each constant holds a 16-bit code. getCode returns that code when a request
 * is built, and Companion.fromCode turns a received int into a constant by matching its lower 16
 * bits. When nothing matches, fromCode logs a warning and falls back to UNDEFINED.
 */
package ptp.protocol;

import app.util3.Formats;
import app.util4.Assertions;
import org.jetbrains.annotations.NotNull;

/**
 * Property Code for GetObjectPropDesc.
 */
public enum ObjectPropCode
{
    /**
     * fromCode returns this for any unmatched input, and it is also a direct match whenever the
     * lower 16 bits are zero, as with 0x00010000; in that case no warning is logged.
     */
    UNDEFINED                           (0x0000),
    STORAGE_ID                          (0xdc01),
    OBJECT_FORMAT                       (0xdc02),
    PROTECTION_STATUS                   (0xdc03),
    OBJECT_SIZE                         (0xdc04),
    ASSOCIATION_TYPE                    (0xdc05),
    OBJECT_FILE_NAME                    (0xdc07),
    DATE_CREATED                        (0xdc08),
    PARENT_OBJECT                       (0xdc0b),
    HIDDEN                              (0xdc0d),
    PERSISTENT_UNIQUE_OBJECT_IDENTIFIER (0xdc41),
    NAME                                (0xdc44),
    REPRESENTATIVE_SAMPLE_FORMAT        (0xdc81),
    REPRESENTATIVE_SAMPLE_SIZE          (0xdc82),
    REPRESENTATIVE_SAMPLE_HEIGHT        (0xdc83),
    REPRESENTATIVE_SAMPLE_WIDTH         (0xdc84),
    REPRESENTATIVE_SAMPLE_DATA          (0xdc86),
    WIDTH                               (0xdc87),
    HEIGHT                              (0xdc88),
    DURATION                            (0xdc89),
    IMAGE_BIT_DEPTH                     (0xdcd3),
    NUMBER_OF_CHANNELS		            (0xde94),
    SCAN_TYPE		                    (0xde97),
    VIDEO_FOURCC_CODEC		            (0xde9b),

    // --------------------------------
    // Vendor extensions
    // --------------------------------
    SONY_IS_BURSTSHOT_REPRESENTATIVE	(0xd8a1),
    SONY_IS_HIGHLIGHT_CONTENT		    (0xd8a2),
    SONY_IS_3D_CONTENT		            (0xd8a3),
    SONY_PRIMARY_IMAGE_COUNT		    (0xd8a5),
    SONY_MPTYPE_CODE		            (0xd8a6),
    SONY_REC_ORDER		                (0xd8a7),
    SONY_COLOR_FORMAT		            (0xd8a8),
    SONY_VIDEO_BIT_DEPTH		        (0xd8a9),
    SONY_GOP_STRUCTURE		            (0xd8aa),
    SONY_PROFILE_INDICATION		        (0xd8ab),
    SONY_PROFILE_LEVEL		            (0xd8ac),
    SONY_IS_MOVIE_PROXY		            (0xd8ad),
    SONY_SCN_FORMAT		                (0xd8ae),
    SONY_CAMERA_SELECTED_TRANSFER_SIZE  (0xd8af),
    SONY_SCN_DATA                       (0xd8b0),
    SONY_THUMBNAIL_DATA                 (0xd8b1),
    SONY_VIDEO_SHOT_MARK		        (0xd8b2),
    ;

    private static final kotlin.enums.EnumEntries lookup = kotlin.enums.EnumEntriesKt.enumEntries(values());

    /**
     * The code.
     */
    private final int code;

    /**
     * Creates a new ObjectPropCode with the arguments.
     * @param code the code
     */
    ObjectPropCode(int code)
    {
        this.code = code;
    }

    /**
     * Gets the code.
     *
     * @return the code
     */
    public int getCode()
    {
        return code;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion
    {
        private Companion()
        {
        }

        /**
         * Scans values() in declaration order and returns the first constant whose code equals the
         * masked input. For example, 0x1234dc07 masks to 0xdc07 and yields OBJECT_FILE_NAME, while
         * 0x0000abcd matches nothing and yields UNDEFINED. values() builds a new array on each
         * call, so every lookup is linear in the number of constants.
         */
        public final @NotNull ObjectPropCode fromCode(int code)
        {
            for (ObjectPropCode entry : ObjectPropCode.values()) {
                // only the lower 16 bits carry the property code
                if (entry.code == (0xffff & code)) {
                    return entry;
                }
            }

            // Logs the whole unmasked input as eight hex digits, so the upper bits dropped by the
            // mask still show in the warning.
            Assertions.warn("Unknown ObjectPropCode: " + Formats.formatter.format("0x%08X", code));
            return UNDEFINED;
        }
    }
}
