/*
 * Immutable value holding the camera's cloud and access-point support states and its SSID. All
 * three constructor arguments are checked non-null by the Kotlin runtime, which throws on null.
 * Equality, hash and string form use all three fields.
 */
package app.camera2;

import kotlin.jvm.internal.Intrinsics;

public final class BluetoothCameraNetworkSetInfo implements DeviceDataResult {
    private final SupportState supportCloud;
    private final SupportState supportAp;
    private final String cameraSsid;

    public BluetoothCameraNetworkSetInfo(SupportState supportCloud, SupportState supportAp, String cameraSsid) {
        Intrinsics.checkNotNullParameter(supportCloud, "supportCloud");
        Intrinsics.checkNotNullParameter(supportAp, "supportAp");
        Intrinsics.checkNotNullParameter(cameraSsid, "cameraSsid");
        this.supportCloud = supportCloud;
        this.supportAp = supportAp;
        this.cameraSsid = cameraSsid;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof BluetoothCameraNetworkSetInfo)) {
            return false;
        } else {
            BluetoothCameraNetworkSetInfo other = (BluetoothCameraNetworkSetInfo)object;
            // Enum states are compared by identity and the SSID by null-safe equals, so two
            // instances are equal only when all three match.
            if (this.supportCloud != other.supportCloud) {
                return false;
            } else if (this.supportAp != other.supportAp) {
                return false;
            } else {
                return Intrinsics.areEqual(this.cameraSsid, other.cameraSsid);
            }
        }
    }

    @Override
    public int hashCode() {
        int result = this.supportCloud.hashCode();
        // Hash is (cloud * 31 + ap) * 31 + ssid, e.g. with hashes 1, 2 and 3: (1 * 31 + 2) * 31 +
        // 3 = 1026.
        result = (result * 31 + this.supportAp.hashCode()) * 31;
        return result + this.cameraSsid.hashCode();
    }

    @Override
    public String toString() {
        SupportState cloud = this.supportCloud;
        SupportState ap = this.supportAp;
        String ssid = this.cameraSsid;
        return "BluetoothCameraNetworkSetInfo(supportCloud=" + cloud + ", supportAp=" + ap + ", cameraSsid=" + ssid + ")";
    }

    public enum SupportState {
        INVALID,
        NOT_SUPPORT,
        SUPPORTED;

        private static final kotlin.enums.EnumEntries lookup = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

}
