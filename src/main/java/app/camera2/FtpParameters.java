/*
 * Holds one FTP switch request: box number, on/off state and connection method, all fixed at
 * construction, plus a failure result that can be set later. equals, hashCode and toString all
 * cover these four fields.
 */
package app.camera2;

import kotlin.jvm.internal.Intrinsics;

public final class FtpParameters {
    /**
     * ボックス番号
     */
    private final int boxNum;

    /**
     * ftpOnOff
     */
    private final FtpOnOff ftpOnOff;

    /**
     * ftp接続方式
     */
    private FtpConnectMethod ftpConnectMethod;

    /**
     * エラー
     */
    private BluetoothError failureResult;

    public FtpParameters(int boxNum, FtpOnOff ftpOnOff, FtpConnectMethod ftpConnectMethod, BluetoothError failureResult) {
        // Kotlin's null checks throw at once for a null ftpOnOff or ftpConnectMethod; boxNum and
        // failureResult are taken as given, and failureResult may be null.
        Intrinsics.checkNotNullParameter(ftpOnOff, "ftpOnOff");
        Intrinsics.checkNotNullParameter(ftpConnectMethod, "ftpConnectMethod");
        this.boxNum = boxNum;
        this.ftpOnOff = ftpOnOff;
        this.ftpConnectMethod = ftpConnectMethod;
        this.failureResult = failureResult;
    }

    public final int getBoxNum() {
        return this.boxNum;
    }

    public final FtpConnectMethod getFtpConnectMethod() {
        return this.ftpConnectMethod;
    }

    public final FtpOnOff getFtpOnOff() {
        return this.ftpOnOff;
    }

    public final void setFailureResult(BluetoothError failureResult) {
        this.failureResult = failureResult;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FtpParameters)) return false;

        FtpParameters that = (FtpParameters) other;

        if (boxNum != that.boxNum) return false;
        if (this.ftpOnOff != that.ftpOnOff) return false;
        if (this.ftpConnectMethod != that.ftpConnectMethod) return false;
        // Enums compare by identity; failureResult uses a null-safe equals, so two null results
        // count as equal.
        if (!Intrinsics.areEqual(this.failureResult, that.failureResult)) return false;
        return true;
    }

    /**
     * Mixes the fields with multiplier 31 in the same order as equals, and a null failureResult
     * adds 0. Because setFailureResult changes both equals and hashCode, calling it while the
     * instance is a hash key leaves the instance under its old hash.
     */
    public int hashCode() {
        int result = Integer.hashCode(boxNum);
        result = 31 * result + this.ftpOnOff.hashCode();
        result = 31 * result + this.ftpConnectMethod.hashCode();
        result = 31 * result + (this.failureResult == null ? 0 : this.failureResult.hashCode());

        return result;
    }

    public String toString() {
        int boxNum = this.boxNum;
        FtpOnOff ftpOnOff = this.ftpOnOff;
        FtpConnectMethod ftpConnectMethod = this.ftpConnectMethod;
        BluetoothError failureResult = this.failureResult;
        return "FtpOnOffParameterContainer(boxNum=" + boxNum + ", ftpOnOff=" + ftpOnOff + ", ftpConnectMethod=" + ftpConnectMethod + ", failureResult=" + failureResult + ")";
    }


}
