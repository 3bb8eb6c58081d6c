package com.draratro.promobile.ccpmobile.common.data.classes;

/**
 * ネットワークの状態を表すEnum
 */
public enum NetworkInterfaceStatus {

    /**
     * アクセスポイントへの接続状態.
     */
    WIFI,

    /**
     * テザリング受信側から接続されたテザリング状態.
     */
    WIFI_TETHERING,

    /**
     * テザリング受信側からUSBケーブル接続されたテザリング状態.
     */
    USB_TETHERING,

    /**
     * LAN接続状態.
     */
    ETHERNET,

    /**
     * 接続されていない.
     */
    NONE;

}
