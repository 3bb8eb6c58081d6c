/*
 * Failures passed to FtpResultListener.onResult; a queued command that cannot run sends
 * CommandFailure.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * カメラ連携の接続/再接続で返される想定エラー
 */
public enum CallbackResult {
    TimeOut,
    CommandFailure;

    private static final EnumEntries<CallbackResult> lookup = EnumEntriesKt.enumEntries(values());
}
