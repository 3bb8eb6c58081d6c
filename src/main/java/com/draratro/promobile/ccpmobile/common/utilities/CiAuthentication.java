/*
 * Reads the CI app ID and secret key from system properties, returning an empty string when either
 * property is unset.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * CI サーバーの認証に使うアプリIDとシークレットキー。
 * 値はソースに含めず、実行環境のシステムプロパティ（ccp.ci.appId, ccp.ci.secretKey）から与える
 */
public abstract class CiAuthentication {

    public static String getAppId() {
        return System.getProperty("ccp.ci.appId", "");
    }

    public static String getSecretKey() {
        return System.getProperty("ccp.ci.secretKey", "");
    }
}
