/*
 * Maps a location-setting response to a result using a group byte and a code byte. parse inspects
 * one 5-byte record and compares its first two bytes with each constant's group and code.
 * parseList splits a 15-byte payload into three such records.
 */
package app.setting;

import kotlin.collections.ArraysKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public enum LocationSettingResult {
    /**
     * Each constant is (group, code); Unknown is the fallback whenever no pair matches.
     */
    Unknown(0xFF, 0xFF),
    Success(0x00, 0x00),
    NoAreaChange(0x00, 0x05),
    OtherError(0x01, 0x01),
    StatusError(0x01, 0x02),
    ParameterError(0x01, 0x03),
    AlreadySet(0x01, 0x04),
    NotSet(0x02, 0x00);

    /**
     * Constants in declaration order; parse walks them and returns the first match.
     */
    private static final EnumEntries<LocationSettingResult> all = EnumEntriesKt.enumEntries(values());

    public static final Companion Companion = new Companion();

    private static final Logger logger = LoggerFactory.getLogger(LocationSettingResult.class);

    private final int group;
    private final int code;

    LocationSettingResult(int group, int code) {
        this.group = group;
        this.code = code;
    }

    public static EnumEntries<LocationSettingResult> getAll() {
        return all;
    }

    public int getCode() {
        return code;
    }

    public int getGroup() {
        return group;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only inputs of exactly 5 bytes are examined, and bytes 2 to 4 are ignored. For example,
         * the record {0x01, 0x03, ...} yields ParameterError.
         */
        public LocationSettingResult parse(byte[] charaValues) {
            if (charaValues.length == 0) {
                return LocationSettingResult.Unknown;
            }
            if (charaValues.length != 5) {
                return LocationSettingResult.Unknown;
            }
            for (LocationSettingResult locationSettingResult : getAll()) {
                if (charaValues[0] == locationSettingResult.getGroup()) {
                    if (charaValues[1] == locationSettingResult.getCode()) {
                        return locationSettingResult;
                    }
                }
            }
            return LocationSettingResult.Unknown;
        }

        public List<LocationSettingResult> parseList(byte[] charaValues) {
            LocationSettingResult parse;
            if (charaValues.length == 0) {
                return new ArrayList();
            }
            // Any length other than 15 gives an empty list, so a 10-byte payload returns no
            // results.
            if (charaValues.length == 15) {
                ArrayList arrayList = new ArrayList();
                int i = 0;
                // each result occupies 5 bytes
                while (true) {
                    // With 15 bytes, i takes 0, 5 and 10, giving three 5-byte slices; at i = 15
                    // the test fails and the loop ends.
                    if (!(i + 1 < charaValues.length)) {
                        break;
                    }
                    parse = LocationSettingResult.Companion.parse(ArraysKt.copyOfRange(charaValues, i, i + 5));
                    LocationSettingResult.getLogger().debug("result:{}", parse);
                    arrayList.add(parse);
                    i += 5;
                }
                return arrayList;
            }
            return new ArrayList();
        }
    }

    public static final Logger getLogger() {
        return logger;
    }
}
