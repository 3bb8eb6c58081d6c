/*
 * Maps the name and version attributes of a function tag to a versioned device capability. A known
 * function at an unrecognised version gets an Unsupported constant; anything else gets Unknown.
 * The label of each constant is its function name, so several constants share one label. Each
 * factory method compares the name against that shared label and then switches on the version
 * string.
 */
package camera.deviceinfo;

import android.text.TextUtils;

import app.util4.Assertions;

public enum DeviceFeature {
    Unknown("Unknown"),
    LocationInfoFromSmartPhone_1_0("LocationInfoFromSmartPhone"),
    LocationInfoFromSmartPhone_1_1("LocationInfoFromSmartPhone"),
    LocationInfoFromSmartPhone_Unsupported("LocationInfoFromSmartPhone"),
    WifiPowerControl_1_0("WifiPowerControl"),
    WifiPowerControl_Unsupported("WifiPowerControl"),
    ;

    /**
     * Function name. It is the same for every constant of one function, so it cannot tell versions
     * apart.
     */
    private String label;

    private DeviceFeature(String label) {
        this.label = label;
    }

    /**
     * The name is examined only when Assertions.assertTrue returns true for both emptiness checks;
     * otherwise Unknown is returned without a warning. When the name is examined:
     * "LocationInfoFromSmartPhone" with "1.1" gives LocationInfoFromSmartPhone_1_1, with "2.0"
     * gives LocationInfoFromSmartPhone_Unsupported, and any other name logs a warning and gives
     * Unknown.
     */
    public static DeviceFeature fromLocationInfoAttributes(String name, String version) {
        if(Assertions.assertTrue(TextUtils.isEmpty(name), "TextUtils.isEmpty(mode)") && Assertions.assertTrue(TextUtils.isEmpty(version), "TextUtils.isEmpty(version)")) {
            if(name.equals(LocationInfoFromSmartPhone_1_0.getName())) {
                switch (version) {
                    case "1.0":
                        return LocationInfoFromSmartPhone_1_0;
                    case "1.1":
                        return LocationInfoFromSmartPhone_1_1;
                    default:
                        return LocationInfoFromSmartPhone_Unsupported;
                }
            } else {
                Assertions.warn(name +" (" + version + ") is unknown.");
                return Unknown;
            }
        } else {
            return Unknown;
        }
    }

    /**
     * Works the same way as the location lookup, but only version "1.0" is recognised. When the
     * name is examined, "WifiPowerControl" with "1.1" gives WifiPowerControl_Unsupported.
     */
    public static DeviceFeature fromWifiAttributes(String name, String version) {
        if(Assertions.assertTrue(TextUtils.isEmpty(name), "TextUtils.isEmpty(mode)") && Assertions.assertTrue(TextUtils.isEmpty(version), "TextUtils.isEmpty(version)")) {
            if(name.equals(WifiPowerControl_1_0.getName())) {
                switch (version) {
                    case "1.0":
                        return WifiPowerControl_1_0;
                    default:
                        return WifiPowerControl_Unsupported;
                }
            } else {
                Assertions.warn(name + " (" + version + ") is unknown.");
                return Unknown;
            }
        } else {
            return Unknown;
        }
    }

    /**
     * Returns the shared function label. Comparing against one constant of a function therefore
     * matches the whole family.
     */
    private String getName() {
        return label;
    }
}
