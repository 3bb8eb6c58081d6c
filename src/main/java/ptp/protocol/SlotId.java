package ptp.protocol;

import org.jetbrains.annotations.NotNull;

/**
 * SlotId
 */
public enum SlotId
{
    /**
     * Undefined id.
     */
    UNDEFINED(0, "UNDEFINED"),

    /**
     * Slot1 id.
     */
    SLOT1(1, "SLOT1"),

    /**
     * Slot2 id.
     */
    SLOT2(2, "SLOT2");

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
     * Creates a new SlotId with the arguments.
     * @param code the code
     * @param label the label
     */
    SlotId(int code, String label)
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

        /**
         * With three entries this is 2, the index of SLOT2. It counts UNDEFINED, so it equals the
         * highest slot code only while codes follow declaration order.
         */
        public final int getLastIndex()
        {
            return SlotId.values().length - 1;
        }

        /**
         * An unknown code gives UNDEFINED with no warning logged.
         */
        public final @NotNull SlotId fromCode(int code)
        {
            for (SlotId entry : SlotId.values()) {
                if (entry.getCode() == code) {
                    return entry;
                }
            }

            return UNDEFINED;
        }
    }
}
