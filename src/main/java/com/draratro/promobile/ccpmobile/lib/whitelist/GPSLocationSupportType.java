/*
 * Names three GPS location support levels, NONE, DI and RXTX, exposed through a Kotlin EnumEntries
 * list built once from values().
 */
package com.draratro.promobile.ccpmobile.lib.whitelist;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GPSLocationSupportType {
    NONE,
    DI,
    RXTX;

    private static final EnumEntries<GPSLocationSupportType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<GPSLocationSupportType> getEntries() {
        return $ENTRIES;
    }
}
