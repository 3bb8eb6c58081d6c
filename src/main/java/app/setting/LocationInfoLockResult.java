/*
 * Decodes a lock result from a five-byte characteristic value by matching its first byte against
 * the constants' values. Wrong lengths and unmatched bytes both give Unknown, so the caller never
 * receives null.
 */
package app.setting;

import java.util.Iterator;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum LocationInfoLockResult {
    /**
     * The byte read from the input is signed, from -128 to 127, so it never equals 255; a 0xFF
     * byte still ends as Unknown through the no-match path.
     */
    Unknown(255),
    Success(0),
    Failure(1);

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static final LocationInfoLockResultLookup companion;

    private static final Logger logger;

    private final int value;

    LocationInfoLockResult(int value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final int getValue() {
        return this.value;
    }

    static {
        companion = new LocationInfoLockResultLookup((DefaultConstructorMarker) null);
        logger = LoggerFactory.getLogger(LocationInfoLockResult.class);
    }

    public static final class LocationInfoLockResultLookup {
        private LocationInfoLockResultLookup() {
        }

        public LocationInfoLockResultLookup(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final LocationInfoLockResult fromBytes(byte[] charaValues) {
            Intrinsics.checkNotNullParameter(charaValues, "charaValues");

            logger.debug("charaValues:{}", charaValues);

            // Any length other than 5, including 0, gives Unknown before any byte is read.
            if (charaValues.length == 0) {
                return LocationInfoLockResult.Unknown;
            } else if (charaValues.length != 5) {
                return LocationInfoLockResult.Unknown;
            } else {
                Iterator<LocationInfoLockResult> iterator =
                    ((Iterable<LocationInfoLockResult>) LocationInfoLockResult.getEntries()).iterator();

                LocationInfoLockResult result;
                byte resultByte;
                do {
                    if (!iterator.hasNext()) {
                        logger.debug("EnumLocationInfoLockResult Unknown");
                        return LocationInfoLockResult.Unknown;
                    }

                    result = iterator.next();

                    // Example: {1, x, x, x, x} stops at Failure, {0, ...} stops at Success, and
                    // {7, ...} runs out of constants and gives Unknown. Only the first byte is
                    // examined.
                    resultByte = charaValues[0];

                } while (resultByte != result.getValue());

                return result;
            }
        }
    }
}
