/*
 * Lists the layouts a stream of JSON values may take, including automatic detection.
 */
package json.types;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StreamFormat {
    WHITESPACE_SEPARATED,
    ARRAY_WRAPPED,
    AUTO_DETECT;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
