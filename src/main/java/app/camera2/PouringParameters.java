/*
 * Carries one transfer setup: box number, host, display name, port, credentials, auto-transfer and
 * proxy modes, and the operation to perform, plus a failure result. Every field takes part in
 * equals and hashCode, while only operation and failureResult can change after construction,
 * through their setters. toString prints every field but masks the password.
 */
package app.camera2;

import kotlin.jvm.internal.Intrinsics;

public final class PouringParameters {
    /**
     * ボックス番号
     */
    private int boxNum;

    /**
     * ホスト
     */
    private String host;

    /**
     * 表示名
     */
    private String displayName;

    /**
     * 自動転送モード
     */
    private AutoTransferMode autoTransferMode;

    /**
     * プロキシ設定種別
     */
    private ProxySettingType proxySettingType;

    /**
     * 接続ポート
     */
    private String port;

    /**
     * 接続ユーザー名
     */
    private String userName;

    /**
     * 接続パスワード
     */
    private String password;

    /**
     * 転送オペレーション（開始・停止）
     */
    private PouringOperation operation;

    /**
     * エラー
     */
    private BluetoothError failureResult;

    public PouringParameters(int boxNum, String host, String displayName, AutoTransferMode autoTransferMode, ProxySettingType proxySettingType, String port, String userName, String password, PouringOperation operation, BluetoothError failureResult) {
        // Kotlin's null checks make every reference argument except failureResult mandatory. A
        // null throws before any field is set, so no half-built instance is returned. boxNum is a
        // primitive, and failureResult may be null.
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(autoTransferMode, "autoTransferMode");
        Intrinsics.checkNotNullParameter(proxySettingType, "proxySettingType");
        Intrinsics.checkNotNullParameter(port, "port");
        Intrinsics.checkNotNullParameter(userName, "userName");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(operation, "operation");
        this.boxNum = boxNum;
        this.host = host;
        this.displayName = displayName;
        this.autoTransferMode = autoTransferMode;
        this.proxySettingType = proxySettingType;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.operation = operation;
        this.failureResult = failureResult;
    }

    public final AutoTransferMode getAutoTransferMode() {
        return this.autoTransferMode;
    }

    public final int getBoxNum() {
        return this.boxNum;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final BluetoothError getFailureResult() {
        return this.failureResult;
    }

    public final String getHost() {
        return this.host;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PouringParameters)) return false;

        PouringParameters that = (PouringParameters) other;

        // Compares all ten fields, including the password; strings and failureResult use null-safe
        // equality, and enums use identity.
        if (boxNum != that.boxNum) return false;
        if (!Intrinsics.areEqual(this.host, that.host)) return false;
        if (!Intrinsics.areEqual(this.displayName, that.displayName)) return false;
        if (this.autoTransferMode != that.autoTransferMode) return false;
        if (this.proxySettingType != that.proxySettingType) return false;
        if (!Intrinsics.areEqual(this.port, that.port)) return false;
        if (!Intrinsics.areEqual(this.userName, that.userName)) return false;
        if (!Intrinsics.areEqual(this.password, that.password)) return false;
        if (this.operation != that.operation) return false;
        if (!Intrinsics.areEqual(this.failureResult, that.failureResult)) return false;
        return true;
    }

    public final PouringOperation getOperation() {
        return this.operation;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getPort() {
        return this.port;
    }

    /**
     * Combines the ten fields with multiplier 31 in equals order. Only failureResult is
     * null-checked; the rest rely on the constructor and setter checks. Calling setOperation or
     * setFailureResult changes the hash, so an instance stored in a hash set or as a map key would
     * be left in its old bucket.
     */
    public int hashCode() {
        int result = Integer.hashCode(boxNum);
        result = 31 * result + this.host.hashCode();
        result = 31 * result + this.displayName.hashCode();
        result = 31 * result + this.autoTransferMode.hashCode();
        result = 31 * result + this.proxySettingType.hashCode();
        result = 31 * result + this.port.hashCode();
        result = 31 * result + this.userName.hashCode();
        result = 31 * result + this.password.hashCode();
        result = 31 * result + this.operation.hashCode();
        result = 31 * result + (this.failureResult == null ? 0 : this.failureResult.hashCode());

        return result;
    }

    public final ProxySettingType getProxySettingType() {
        return this.proxySettingType;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setFailureResult(BluetoothError failureResult) {
        this.failureResult = failureResult;
    }

    public final void setOperation(PouringOperation pouringOperation) {
        // Rejects null the same way the constructor does; the "<set-?>" label is the parameter
        // name that appears in the exception message.
        Intrinsics.checkNotNullParameter(pouringOperation, "<set-?>");
        this.operation = pouringOperation;
    }

    public String toString() {
        int boxNum = this.boxNum;
        String host = this.host;
        String displayName = this.displayName;
        AutoTransferMode autoTransferMode = this.autoTransferMode;
        ProxySettingType proxySettingType = this.proxySettingType;
        String port = this.port;
        String userName = this.userName;
        // Any non-empty password prints as four asterisks whatever its length, and an empty one
        // prints as empty; userName, host and port still print in full.
        String password = this.password.isEmpty() ? "" : "****";
        PouringOperation operation = this.operation;
        BluetoothError failureResult = this.failureResult;
        // The printed label is FtpPouringParameterContainer rather than the class's own name.
        return "FtpPouringParameterContainer(boxNum=" + boxNum + ", host=" + host + ", displayName=" + displayName + ", autoTransferMode=" + autoTransferMode + ", proxySettingType=" + proxySettingType + ", port=" + port + ", userName=" + userName + ", password=" + password + ", operation=" + operation + ", failureResult=" + failureResult + ")";
    }
}
