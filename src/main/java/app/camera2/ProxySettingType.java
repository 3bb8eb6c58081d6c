/*
 * Each proxy setting type carries a settingValue and a cameraValue. Static lookups map either
 * integer back by scanning values() in declaration order.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ProxySettingType {
    PROXY(0, 1),
    /**
     * オリジナル
     */
    ORIGINAL(1, 2),
    /**
     * プロキシ及びオリジナル
     */
    PROXY_ORIGINAL(2, 3),
    /**
     * 設定無し
     * カメラ設定で変わる
     */
    FOLLOW_CAMERA_SETTING(3, 0);


    private final int settingValue;
    private final int cameraValue;

    ProxySettingType(int settingValue, int cameraValue) {
        this.settingValue = settingValue;
        this.cameraValue = cameraValue;
    }

    public int getSettingValue() {
        return settingValue;
    }

    public static ProxySettingType fromSettingValue(int value) {
        return companion.findBySettingValue(value);
    }

    public int getCameraValue() {
        return cameraValue;
    }

    public static ProxySettingType fromCameraValue(int value) {
        return companion.findByCameraValue(value);
    }

    public static final Companion companion = new Companion(null);

    private static final EnumEntries lookupTable = EnumEntriesKt.enumEntries(values());

    public static final class Companion{
        /**
         * Ignores the marker and delegates to the private constructor behind the single companion
         * instance.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Setting values 0 to 2 map to PROXY through PROXY_ORIGINAL; 3, and any unknown value,
         * give FOLLOW_CAMERA_SETTING.
         */
        public ProxySettingType findBySettingValue(int value) {
            for (ProxySettingType type : ProxySettingType.values()) {
                if ((type.getSettingValue()) == value) {
                    return type;
                }
            }
            return FOLLOW_CAMERA_SETTING;
        }

        /**
         * Camera values 1 to 3 map to PROXY through PROXY_ORIGINAL, and 0 or any unknown value
         * gives FOLLOW_CAMERA_SETTING; for example, fromCameraValue(3) is PROXY_ORIGINAL.
         */
        public ProxySettingType findByCameraValue(int value) {
            for (ProxySettingType type : ProxySettingType.values()) {
                if ((type.getCameraValue()) == value) {
                    return type;
                }
            }
            return FOLLOW_CAMERA_SETTING;
        }
    }


}
