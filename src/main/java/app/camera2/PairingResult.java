/*
 * Possible outcomes reported for a pairing attempt.
 */
package app.camera2;

/**
 * ペアリングで返される想定エラー
 */
public enum PairingResult {
    None,
    Unknown,
    TimeOut,
    CommandFailure,
    ReadTimeOut,
    AlreadyLocked,
    OffByCamera,
    Unavailable
}
