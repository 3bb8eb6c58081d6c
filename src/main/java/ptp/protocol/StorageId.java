/*
 * Maps storage identifiers to named constants, each with a 32-bit code and a text label.
 * Companion.fromCode compares the full 32-bit value with no masking. For any unknown input it
 * returns UNDEFINED and logs a warning.
 */
package ptp.protocol;

import app.util3.Formats;
import app.util4.Assertions;
import org.jetbrains.annotations.NotNull;

/**
 * StorageID values.
 */
public enum StorageId
{
    /**
     * Also returned for unknown codes, so a caller cannot tell a received 0x0000FFFF from an
     * unmatched value by the result alone.
     */
    UNDEFINED       (0x0000FFFF, "Undefined"),
    STORAGE_MEDIA_1 (0x00010001, "Storage Media 1"),
    STORAGE_MEDIA_2 (0x00020001, "Storage Media 2"),
    VIRTUAL_MEDIA_1 (0x00F10001, "Virtual Media 1"),
    ;

    private static final kotlin.enums.EnumEntries lookup = kotlin.enums.EnumEntriesKt.enumEntries(values());

    /**
     * The code.
     */
    private final int code;

    /**
     * The label.
     */
    private final String label;

    /**
     * Creates a new StorageId with the arguments.
     * @param code the code
     * @param label the label
     */
    StorageId(int code, String label)
    {
        this.code = code;
        this.label = label;
    }

    /**
     * Gets the code.
     *
     * @return the code
     */
    @SuppressWarnings("WeakerAccess")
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

        public final @NotNull StorageId fromCode(int code) {
            for (StorageId entry : StorageId.values()) {
                if (entry.code == code) {
                    return entry;
                }
            }

            // Runs only after no constant matched; for example, 0x00030001 logs this warning and
            // yields UNDEFINED.
            Assertions.warn("Invalid StorageID: " + Formats.formatter.format("0x%08X", code));
            return UNDEFINED;
        }
    }
}
