/*
 * Error codes for command execution that match CameraErrorCode except that GATT_FAILURE is absent
 * and the status error is named STATUS_ERROR.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Command実行時の想定エラーコード
 */
public enum CommandErrorCode implements BluetoothError {
    /**
     * 不明なエラー
     */
    COMMAND_FAILURE,
    /**
     * 設定しようとした値のレスポンスのエラー
     */
    RESPONSE_FAILURE,
    /**
     * 設定値のペイロード解析のエラー
     */
    PARSE_FAILURE,
    /**
     * 処理中にGATTが切断された
     */
    GATT_DISCONNECTED,
    /**
     * GATTがタイムアウトした
     */
    GATT_TIME_OUT,
    /**
     * ほかのBLE Stateが実行している
     */
    EXCLUSIVE_ERROR,
    /**
     * 機器の状態がエラー
     */
    STATUS_ERROR;

    private static final EnumEntries<CommandErrorCode> lookup = EnumEntriesKt.enumEntries(values());
}
