/*
 * Holds one queued outgoing WebSocket request: its text payload and a status that marks it as
 * waiting to send, waiting for a response, or failed.
 */
package com.draratro.promobile.ccpmobile.task.module.websocket;

/**
 * WebSocket送信リクエストデータ管理クラス
 */
class CCPWebSocketRequestDataInfo {

    /**
     * WebSocket送信リクエストデータのステータス
     */
    public enum WebSocketRequestDataStatus {
        WEB_SOCKET_REQUEST_DATA_STATUS_NONE,                                // 無効値
        WEB_SOCKET_REQUEST_DATA_STATUS_WAIT_SEND,                           // 送信待ち
        WEB_SOCKET_REQUEST_DATA_STATUS_WAIT_RESPONSE,                       // レスポンス待ち
        WEB_SOCKET_REQUEST_DATA_STATUS_ERROR,                               // エラー発生
    }
    /**
     * Both fields are package-private and set directly by code in this package.
     */
    WebSocketRequestDataStatus webSocketRequestDataStatus;                  // WebSocket送信リクエストステータス
    String sendData;                                                        // 送信データ
}
