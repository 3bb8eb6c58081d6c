/*
 * Each transfer mode carries two integer encodings, a settingValue and a cameraValue. Static
 * lookups translate either one back by scanning values() in declaration order.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum AutoTransferMode {
    /**
     * ON
     */
    ON(1, 1),
    /**
     * OFF
     */
    OFF(0, 2),
    /**
     * 設定無し
     * カメラ設定で変わる
     */
    FOLLOW_CAMERA_SETTING(2, 0);

    private final int settingValue;
    private final int cameraValue;

    AutoTransferMode(int settingValue, int cameraValue) {
        this.settingValue = settingValue;
        this.cameraValue = cameraValue;
    }

    public int getSettingValue() {
        return settingValue;
    }

    public static AutoTransferMode fromSettingValue(int value) {
        return companion.findBySettingValue(value);
    }

    public int getCameraValue() {
        return cameraValue;
    }

    public static AutoTransferMode fromCameraValue(int value) {
        return companion.findByCameraValue(value);
    }

    public static final Companion companion = new Companion(null);

    private static final EnumEntries lookupTable = EnumEntriesKt.enumEntries(values());

    public static final class Companion{
        /**
         * The marker argument is ignored; this only delegates to the private constructor used for
         * the single companion instance.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Unknown setting values fall back to OFF: fromSettingValue(2) gives
         * FOLLOW_CAMERA_SETTING, while fromSettingValue(7) gives OFF.
         */
        public AutoTransferMode findBySettingValue(int value) {
            for (AutoTransferMode type : AutoTransferMode.values()) {
                if ((type.getSettingValue()) == value) {
                    return type;
                }
            }
            return OFF;
        }

        /**
         * Unknown camera values fall back to FOLLOW_CAMERA_SETTING, which is also the match for 0;
         * fromCameraValue(2) gives OFF.
         */
        public AutoTransferMode findByCameraValue(int value) {
            for (AutoTransferMode type : AutoTransferMode.values()) {
                if ((type.getCameraValue()) == value) {
                    return type;
                }
            }
            return FOLLOW_CAMERA_SETTING;
        }
    }


}
