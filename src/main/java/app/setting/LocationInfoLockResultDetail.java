package app.setting;

import java.util.Iterator;

import app.enums.EnumEntries;
import app.enums.EnumEntriesUtil;
import app.internal.DefaultArgMarker;
import app.internal.Intrinsics;
import app.logging.Logger2;
import app.logging.LoggerFactory;

public enum LocationInfoLockResultDetail {
    Unknown(255),
    Success(0),
    OtherError(1),
    StatusError(2),
    LockControlByAnotherDevice(3);

    private static final EnumEntries entries = EnumEntriesUtil.enumEntries(values());

    public static final LocationInfoLockResultDetailLookup companion;

    private static final Logger2 logger;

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
        companion = new LocationInfoLockResultDetailLookup((DefaultArgMarker) null);
        logger = LoggerFactory.getLogger(LocationInfoLockResultDetail.class);
    }

    public static final class LocationInfoLockResultDetailLookup {
        private LocationInfoLockResultDetailLookup() {
        }

        public LocationInfoLockResultDetailLookup(DefaultArgMarker constructorMarker) {
            this();
        }

        public final LocationInfoLockResultDetail fromBytes(byte[] charaValues) {
            Intrinsics.checkNotNullParameter(charaValues, "charaValues");

            logger.debug("charaValues:{}", charaValues);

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

                    detailByte = charaValues[1];

                } while (detailByte != result.getValue());

                return result;
            }
        }
    }
}
