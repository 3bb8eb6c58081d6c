/*
 * Reasons a connection cannot start; a queued command that fails sends CommandFailure to
 * FtpStatusListener.onProgress.
 */
package app.camera2;

/**
 * カメラ連携の接続がスタートできない想定エラー
 */
public enum StartResult {
    None,
    Unknown,
    /**
     * 接続が時間内に完了しなかった
     */
    TimeOut,
    /**
     * システム内で状態が不整合が発生、または他のコマンド実行中でリクエストが受けられない
     */
    CommandFailure,
    /**
     * Bluetooth機能がOFF状態
     */
    BluetoothOffOnRequired,
    NotCameraOn
}
