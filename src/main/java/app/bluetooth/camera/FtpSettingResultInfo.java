/*
 * Immutable value object reporting the outcome of an FTP setting for one box number: a success
 * flag, a reason code and a list of data types. The constructor rejects a null reason or list
 * through Kotlin's null checks. equals, hashCode and toString all cover the four fields, so two
 * results holding equal values compare equal.
 */
package app.bluetooth.camera;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FtpSettingResultInfo {
    private final int boxNum;
    private final FtpReason reason;
    private final boolean success;
    /**
     * Raw list, so element types are not checked; it is read only by equals, hashCode and
     * toString.
     */
    private final List dataTypes;

    public enum FtpReason {
        Success,
        StatusError,
        ParameterError,
        Unknown
    }

    public FtpSettingResultInfo(int boxNum, boolean success, FtpReason reason, List dataTypes) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        Intrinsics.checkNotNullParameter(dataTypes, "dataTypes");
        this.boxNum = boxNum;
        this.success = success;
        this.reason = reason;
        this.dataTypes = dataTypes;
    }

    public final int getBoxNum() {
        return this.boxNum;
    }

    public final FtpReason getReason() {
        return this.reason;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FtpSettingResultInfo)) {
            return false;
        }
        FtpSettingResultInfo that = (FtpSettingResultInfo) other;
        if (this.boxNum != that.boxNum) {
            return false;
        }
        if (this.success != that.success) {
            return false;
        }
        // Enum constants are singletons, so comparing references is enough.
        if (this.reason != that.reason) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dataTypes, that.dataTypes)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds boxNum, success, reason and dataTypes in that order, multiplying by 31 at each
        // step, so it uses exactly the fields equals compares.
        return (((((Integer.hashCode(this.boxNum) * 31) + Boolean.hashCode(this.success)) * 31) + this.reason.hashCode()) * 31) + this.dataTypes.hashCode();
    }

    public String toString() {
        return "BluetoothCameraFtpSettingResultInfo(boxNum=" + this.boxNum + ", isSuccess=" + this.success + ", reason=" + this.reason + ", dataTypes=" + this.dataTypes + ")";
    }
}
