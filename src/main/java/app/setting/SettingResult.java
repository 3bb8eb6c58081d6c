/*
 * Maps the first byte of a 5-byte setting response to Success, Failure or Unknown.
 */
package app.setting;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SettingResult {
    Unknown(0xFF),
    Success(0x00),
    Failure(0x01);

    private static final EnumEntries<SettingResult> all = EnumEntriesKt.enumEntries(values());

    public static final Companion Companion = new Companion();

    private static final Logger logger = LoggerFactory.getLogger(SettingResult.class);

    private final int code;

    SettingResult(int code) {
        this.code = code;
    }

    public static EnumEntries<SettingResult> getAll() {
        return all;
    }

    public int getCode() {
        return code;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Any length but 5 gives Unknown. Otherwise only byte 0 is compared with each code, so
         * {0x01, ...} gives Failure whatever the other four bytes hold.
         */
        public SettingResult parse(byte[] charaValues) {
            SettingResult.getLogger().debug("charaValues:{}", charaValues);
            if (charaValues.length == 0) {
                return SettingResult.Unknown;
            }
            if (charaValues.length != 5) {
                return SettingResult.Unknown;
            }
            for (SettingResult settingResult : getAll()) {
                if (charaValues[0] == settingResult.getCode()) {
                    return settingResult;
                }
            }
            // Reached when byte 0 matches no code.
            SettingResult.getLogger().debug("EnumLocationInfoSettingResult Unknown");
            return SettingResult.Unknown;
        }
    }

    public static final Logger getLogger() {
        return logger;
    }
}
