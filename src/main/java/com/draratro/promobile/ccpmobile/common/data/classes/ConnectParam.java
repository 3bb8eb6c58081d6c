package com.draratro.promobile.ccpmobile.common.data.classes;

/**
 * 接続先パラメータ
 */
public final class ConnectParam {

    /**
     * 接続先
     */
    public enum Destination {
        /**
         * XDCAM-Air
         */
        XDCAM_AIR,
        /**
         * RX-Station
         */
        RX_STATION
    }


    /**
     * for serialization
     */
    private static final long serialVersionUID = 1L;

    /**
     * 禁止コンストラクタ
     */
    private ConnectParam() {

    }

}
