/*
 * Describes one queued Smafit WebSocket request: the server address and destination to send to, a
 * message type from StoragePaths, the payload as any object, its send status, and a Runnable to
 * execute. toString prints destination, server address, message type and status separated by
 * spaces, leaving out the payload and runnable.
 */
package com.draratro.promobile.ccpmobile.task.module.websocket;

import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;

/**
 * SMAFIT　WebSocket送信リクエストデータ管理クラス
 */
class SmafitWebSocketRequestDataInfo {

    /**
     * WebSocket送信リクエストデータのステータス
     */
    public enum WebSocketRequestDataStatus {
        WEB_SOCKET_REQUEST_DATA_STATUS_NONE,                                            // 無効値
        WEB_SOCKET_REQUEST_DATA_STATUS_WAIT_SEND,                                       // 送信待ち
        WEB_SOCKET_REQUEST_DATA_STATUS_WAIT_RESPONSE,                                   // レスポンス待ち
        WEB_SOCKET_REQUEST_DATA_STATUS_ERROR,                                           // エラー発生
    }

    String serverAddress;                  // サーバアドレス
    String destination;                    // 送信先request
    StoragePaths.WebSocketMessageType messageType;                       // メッセージタイプ
    WebSocketRequestDataStatus webSocketRequestDataStatus;                 // WebSocket送信リクエストステータス
    Object sendData;                                                       // 送信データ
    public Runnable runnable;                                                     // 実行する Runnable

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // A null field prints as the text null.
        return String.format("%s %s %s %s",
                destination, serverAddress, messageType, webSocketRequestDataStatus
        );
    }
}
