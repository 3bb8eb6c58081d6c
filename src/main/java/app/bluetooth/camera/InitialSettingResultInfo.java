/*
 * Immutable value object reporting whether the initial setting for one setting key succeeded, and
 * why. The constructor rejects a null key or reason. equals, hashCode and toString all cover the
 * key, the flag and the reason.
 */
package app.bluetooth.camera;

import kotlin.jvm.internal.Intrinsics;

public final class InitialSettingResultInfo {
    private final SettingKey dataType;
    private final InitialReason reason;
    private final boolean success;

    /**
     * Reason codes for a result; the success flag is stored separately beside them.
     */
    public enum InitialReason {
        Success,
        StatusError,
        ParameterError,
        NotReadyError,
        Unknown
    }

    public InitialSettingResultInfo(SettingKey dataType, boolean success, InitialReason reason) {
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.dataType = dataType;
        this.success = success;
        this.reason = reason;
    }

    public final SettingKey getDataType() {
        return this.dataType;
    }

    public final InitialReason getReason() {
        return this.reason;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InitialSettingResultInfo)) {
            return false;
        }
        InitialSettingResultInfo that = (InitialSettingResultInfo) other;
        if (this.dataType != that.dataType) {
            return false;
        }
        if (this.success != that.success) {
            return false;
        }
        // Enum constants are singletons, so the reasons are compared by reference.
        return this.reason == that.reason;
    }

    public int hashCode() {
        // Folds dataType, success and reason in that order with factor 31; dataType and reason
        // cannot be null here because the constructor rejects them.
        return (((this.dataType.hashCode() * 31) + Boolean.hashCode(this.success)) * 31) + this.reason.hashCode();
    }

    public String toString() {
        return "BluetoothCameraInitialSettingResultInfo(dataType=" + this.dataType + ", isSuccess=" + this.success + ", reason=" + this.reason + ")";
    }
}
