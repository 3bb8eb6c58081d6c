/*
 * Maps each container kind to the 2-byte type code stored at offset 4 of the header.
 */
package app.container;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ContainerType {
    UNDEFINED((short) 0),
    COMMAND_BLOCK((short) 1),
    DATA_BLOCK((short) 2),
    RESPONSE_BLOCK((short) 3),
    EVENT_BLOCK((short) 4);

    public static final Factory factory;
    private static final kotlin.enums.EnumEntries lookup;
    private final short code;

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        /**
         * A linear scan over all constants. Any code outside 0 to 4 maps to UNDEFINED, which
         * Block.Parser rejects with a warning and a null result.
         */
        public final ContainerType fromCode(short code) {
            for (ContainerType containerType : ContainerType.values()) {
                if (containerType.getCode() == code) {
                    return containerType;
                }
            }
            return ContainerType.UNDEFINED;
        }
    }

    static {
        lookup = kotlin.enums.EnumEntriesKt.enumEntries(values());
        factory = new Factory(null);
    }

    ContainerType(short code) {
        this.code = code;
    }

    public final short getCode() {
        return this.code;
    }
}
