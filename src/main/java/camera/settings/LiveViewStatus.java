/*
 * Represents live view support and enablement; fromStatusMap reads the LiveViewStatus entry from a
 * property map and hands its current value to fromCode, which matches on the low byte and falls
 * back to Undefined with a warning.
 */
package camera.settings;

import app.camera.prop.DevicePropCode;
import app.util.Assertions;
import app.util.HexUtil;
import device.prop.DevicePropInfo;

import java.util.LinkedHashMap;

public enum LiveViewStatus {

    Undefined(0xFFFF, "Undefined"),

    LiveViewSupportButDisableJustNow(0x0000, "LiveView Support but Disable just now"),
    LiveViewSupportAndEnable(0x0001, "LiveView Support and Enable"),
    LiveViewNotSupport(0x0002, "LiveView Not Support")
    ;

    private final String label;
    private final int code;

    LiveViewStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static LiveViewStatus fromStatusMap(LinkedHashMap source) {
        // A map without this key yields null, and the following getCurrentValue call then throws
        // NullPointerException.
        DevicePropInfo liveViewStatusInfo = (DevicePropInfo) source.get(DevicePropCode.LiveViewStatus);
        int current = (int) liveViewStatusInfo.getCurrentValue();
        return LiveViewStatus.fromCode(current);
    }

    public static LiveViewStatus fromCode(int code) {
        for (LiveViewStatus status : values()) {
            // Code 0x0000 is a real state, so an input like 0x0100 masks to zero and returns
            // LiveViewSupportButDisableJustNow.
            if (status.getCode() == (code & 0xFF)) {
                return status;
            }
        }
        Assertions.warn("unknown value [" + HexUtil.intToHex(code) + "]");
        return Undefined;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }
}
