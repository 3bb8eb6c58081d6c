/*
 * Outcomes of a command: None, Unknown, a response timeout, and failures split by cause, such as
 * missing media or camera state.
 */
package app.camera2;

public enum CommandError {
    None,
    Unknown,
    /**
     * 応答待機のタイムアウト
     */
    TimeOut,
    /**
     * コマンドエラー
     */
    CommandFailure,
    /**
     * メディアなし
     */
    CommandFailureForNoMedia,
    /**
     * メディア内にコンテンツなし
     */
    CommandFailureForNoContentsInMedia,
    /**
     * その他のコマンドエラー
     */
    CommandFailureForOther,
    /**
     * カメラ側のステータスが待機可能ステータスでない
     */
    WaitingCameraStateFailure;
}
