/*
 * Maps the second byte of a 5-byte setting response to a detail value, with Unknown as the
 * fallback.
 */
package app.setting;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SettingResultDetail {
    Unknown(0xFF),
    Success(0x00),
    StatusError(0x01),
    WrittenBeforeTheLock(0x02);

    private static final EnumEntries<SettingResultDetail> all = EnumEntriesKt.enumEntries(values());

    public static final Companion Companion = new Companion();

    private static final Logger logger = LoggerFactory.getLogger(SettingResultDetail.class);

    private final int code;

    SettingResultDetail(int code) {
        this.code = code;
    }

    public static EnumEntries<SettingResultDetail> getAll() {
        return all;
    }

    public int getCode() {
        return code;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Uses the same 5-byte length rule as SettingResult.parse but reads byte 1. So {0x01,
         * 0x02, ...} gives WrittenBeforeTheLock here and Failure there; byte 0 and bytes 2 to 4
         * are ignored.
         */
        public SettingResultDetail parse(byte[] charaValues) {
            SettingResultDetail.getLogger().debug("charaValues:{}", charaValues);
            if (charaValues.length == 0) {
                return SettingResultDetail.Unknown;
            }
            if (charaValues.length != 5) {
                return SettingResultDetail.Unknown;
            }
            for (SettingResultDetail settingResultDetail : getAll()) {
                if (charaValues[1] == settingResultDetail.getCode()) {
                    return settingResultDetail;
                }
            }
            // Logged when byte 1 matches no code.
            SettingResultDetail.getLogger().debug("EnumLocationInfoSettingResultDetail Unknown");
            return SettingResultDetail.Unknown;
        }
    }

    public static final Logger getLogger() {
        return logger;
    }
}
