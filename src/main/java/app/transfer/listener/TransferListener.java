package app.transfer.listener;

import ptp.OperationCode;
import ptp.ResponseCode;

import java.util.List;

/**
 * ファイル転送リスナー
 */
public interface TransferListener {

    /**
     * ファイルリスト受信
     *
     * @param operation 操作種別
     * @param fileList  ファイルリスト
     */
    void onListResult(OperationCode operation, List<Integer> fileList);

    /**
     * ステータス変更
     *
     * @param operation 操作種別
     * @param status    ステータス
     */
    void onStatusChanged(OperationCode operation, ResponseCode status);

    /**
     * ファイルデータ受信
     *
     * @param operation   操作種別
     * @param offset      ファイルオフセット
     * @param totalLength 合計データ長
     * @param data        ファイルデータ
     */
    void onDataReceived(OperationCode operation, long offset, long totalLength, byte[] data);
}
