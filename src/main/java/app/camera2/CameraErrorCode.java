/*
 * Error codes for continuous connection with a camera, reported as a BluetoothError; a queued
 * command that fails to run sends COMMAND_FAILURE to ParameterListener.onSuccess.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * カメラ特有でContinuousConnect時の想定エラーコード
 */
public enum CameraErrorCode implements BluetoothError {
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
     * （カメラ固有）連続接続処理のNotify処理時に失敗
     */
    GATT_FAILURE,
    /**
     * ほかのBLE Stateが実行している
     */
    EXCLUSIVE_ERROR,
    /**
     * 機器の状態がエラー
     */
    CAMERA_STATUS_ERROR;

    private static final EnumEntries<CameraErrorCode> lookup = EnumEntriesKt.enumEntries(values());
}
