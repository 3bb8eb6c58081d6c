package com.draratro.promobile.ccpmobile.common.utilities;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;

/**
 * 接続先サーバーのホスト設定
 */
public abstract class ConnectionSettings {

    /**
     * ログイン時に選んだサーバーのホスト。未設定の場合は null
     */
    public static String getHost() {
        return (String) GlobalData.getData(Key.LOGIN_HOST, null);
    }

    /**
     * クラウドのホスト。クラウドのホストは設定ファイルのホスト（AppConfig の Host）で決まるため、ここでは null を返す
     */
    public static String getCloudHost() {
        return null;
    }
}
