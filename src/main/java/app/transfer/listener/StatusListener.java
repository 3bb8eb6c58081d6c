package app.transfer.listener;

import ptp.OperationCode;

/**
 * Only the operation is passed. Unlike TransferListener.onStatusChanged, no status code is
 * included.
 */
public interface StatusListener {

    /**
     * ステータス変更通知リスナー
     *
     * @param operation 操作種別
     */
    void onNotify(OperationCode operation);
}
