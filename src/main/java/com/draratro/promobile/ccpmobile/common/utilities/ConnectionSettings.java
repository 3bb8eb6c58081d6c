/*
 * Supplies the endpoint host: the stored C3PX auth domain when C3PX is selected, otherwise null.
 * The cloud host is always null.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;

/**
 * 接続先サーバーのホスト設定
 */
public abstract class ConnectionSettings {

    /**
     * C3PX のログイン時に選んだエンドポイント（ホスト:ポート）。C3PX 以外、または未設定の場合は null
     */
    public static String getHost() {
        return CloudServiceManager.isC3pXSelected() ? AppPreferences.getC3pxAuthDomain() : null;
    }

    /**
     * クラウドのホスト。クラウドのホストは設定ファイルのホスト（AppConfig の Host）で決まるため、ここでは null を返す
     */
    public static String getCloudHost() {
        return null;
    }
}
