/*
 * Four storage categories for clip data, which ClipDataTypeUtil maps to NrtMetaDef strings.
 * getEntries returns a list cached once at class load.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ClipDataType {
    STORE_MAIN_CLIP,
    STORE_PROXY_CLIP,
    STORE_APP_CLIP,
    STORE_ALL_CLIP;

    private static final EnumEntries<ClipDataType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ClipDataType> getEntries() {
        return $ENTRIES;
    }
}
