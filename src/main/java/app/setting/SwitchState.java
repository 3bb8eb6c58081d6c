/*
 * Decodes on/off switch bytes, either one at a time with parse or as a 3-byte location, area and
 * time triple that parseLocations packs into a LocationStatus.
 */
package app.setting;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SwitchState {
    Unknown(0xFF),
    OFF(0x00),
    ON(0x01);

    private static final EnumEntries<SwitchState> all = EnumEntriesKt.enumEntries(values());

    public static final Companion Companion = new Companion();

    private static final Logger logger = LoggerFactory.getLogger(SwitchState.class);

    private final int code;

    SwitchState(int code) {
        this.code = code;
    }

    public static EnumEntries<SwitchState> getAll() {
        return all;
    }

    public int getCode() {
        return code;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the first constant whose code equals the byte, or Unknown if none does; 0x00
         * gives OFF and 0x01 gives ON.
         */
        public SwitchState parse(byte b) {
            for (SwitchState switchState : getAll()) {
                if (b == switchState.getCode()) {
                    return switchState;
                }
            }
            return SwitchState.Unknown;
        }

        /**
         * A fresh LocationStatus is always returned; for any length other than 3 it is returned
         * without calling set.
         */
        public LocationStatus parseLocations(byte[] charaValues) {
            LocationStatus locationStatus = new LocationStatus();
            if (charaValues.length == 0) {
                return locationStatus;
            }
            if (charaValues.length != 3) {
                return locationStatus;
            }
            // Byte positions are fixed: byte 0 is location, byte 1 is area and byte 2 is time, so
            // {1, 0, 1} gives ON, OFF, ON.
            SwitchState location = SwitchState.Companion.parse(charaValues[0]);
            SwitchState area = parse(charaValues[1]);
            SwitchState time = parse(charaValues[2]);
            SwitchState.getLogger().debug("location:{}, area:{}, time:{}", location, area, time);
            locationStatus.set(location, area, time);
            return locationStatus;
        }
    }

    public static final Logger getLogger() {
        return logger;
    }
}
