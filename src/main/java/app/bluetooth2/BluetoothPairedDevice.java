/*
 * Value object that holds a paired device's MAC address, friendly name and MTU and exposes them
 * through getters only; equals, hashCode and toString all cover all three fields.
 */
package app.bluetooth2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BluetoothPairedDevice {

    private String macAddress;
    private String friendlyName;
    private int mtu;

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultArgMarker) {
            this();
        }
    }

    /**
     * Both strings are rejected if null, which is what lets hashCode call their hashCode without
     * checks; mtu accepts any int.
     */
    public BluetoothPairedDevice(String macAddress, String friendlyName, int mtu) {
        Intrinsics.checkNotNullParameter(macAddress, "macAddress");
        Intrinsics.checkNotNullParameter(friendlyName, "friendlyName");
        this.macAddress = macAddress;
        this.friendlyName = friendlyName;
        this.mtu = mtu;
    }

    public final String getFriendlyName() {
        return this.friendlyName;
    }

    public final String getMacAddress() {
        return this.macAddress;
    }

    public final int getMtu() {
        return this.mtu;
    }

    /**
     * The same reference is equal at once; otherwise the other object must be of this type and
     * match on address, name and MTU.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof BluetoothPairedDevice)) {
                return false;
            }
            BluetoothPairedDevice bluetoothPairedDevice = (BluetoothPairedDevice) obj;
            if (!Intrinsics.areEqual(this.macAddress, bluetoothPairedDevice.macAddress) || !Intrinsics.areEqual(this.friendlyName, bluetoothPairedDevice.friendlyName) || this.mtu != bluetoothPairedDevice.mtu) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Combines the three hashes with multiplier 31. For example, an address hash of 1, a name
        // hash of 2 and an mtu of 3 give (1*31+2)*31+3 = 1026.
        return (((this.macAddress.hashCode() * 31) + this.friendlyName.hashCode()) * 31) + Integer.hashCode(this.mtu);
    }

    public String toString() {
        return "BluetoothPairedDevice(macAddress=" + this.macAddress + ", friendlyName=" + this.friendlyName + ", mtu=" + this.mtu + ")";
    }

}
