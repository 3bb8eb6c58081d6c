/*
 * Decodes a detailed lock result from a five-byte characteristic value by matching its second byte
 * against the constants' values. It works the same way LocationInfoLockResult reads the first byte
 * of an input of the same length. Wrong lengths and unmatched bytes both give Unknown, never null.
 */
package app.setting;

import java.util.Iterator;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum LocationInfoLockResultDetail {
    /**
     * Never matched by value, since a signed byte cannot equal 255; it is reached only through the
     * fallbacks.
     */
    Unknown(255),
    Success(0),
    OtherError(1),
    StatusError(2),
    LockControlByAnotherDevice(3);

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static final LocationInfoLockResultDetailLookup companion;

    private static final Logger logger;

    private final int value;

    LocationInfoLockResultDetail(int value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final int getValue() {
        return this.value;
    }

    static {
        companion = new LocationInfoLockResultDetailLookup((DefaultConstructorMarker) null);
        logger = LoggerFactory.getLogger(LocationInfoLockResultDetail.class);
    }

    public static final class LocationInfoLockResultDetailLookup {
        private LocationInfoLockResultDetailLookup() {
        }

        public LocationInfoLockResultDetailLookup(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final LocationInfoLockResultDetail fromBytes(byte[] charaValues) {
            Intrinsics.checkNotNullParameter(charaValues, "charaValues");

            logger.debug("charaValues:{}", charaValues);

            // Lengths other than 5, including 0, give Unknown without reading any byte.
            if (charaValues.length == 0) {
                return LocationInfoLockResultDetail.Unknown;
            } else if (charaValues.length != 5) {
                return LocationInfoLockResultDetail.Unknown;
            } else {
                Iterator<LocationInfoLockResultDetail> iterator =
                    ((Iterable<LocationInfoLockResultDetail>) LocationInfoLockResultDetail.getEntries()).iterator();

                LocationInfoLockResultDetail result;
                byte detailByte;
                do {
                    if (!iterator.hasNext()) {
                        logger.debug("EnumLocationInfoLockResultDetail Unknown");
                        return LocationInfoLockResultDetail.Unknown;
                    }

                    result = iterator.next();

                    // Example: {x, 3, x, x, x} gives LockControlByAnotherDevice and {x, 9, ...}
                    // gives Unknown; the other four bytes are ignored.
                    detailByte = charaValues[1];

                } while (detailByte != result.getValue());

                return result;
            }
        }
    }
}
