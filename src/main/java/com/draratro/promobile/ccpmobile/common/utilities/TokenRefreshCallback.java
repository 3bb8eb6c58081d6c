/*
 * Refreshes the auth token synchronously. refreshAuthToken decrypts the stored refresh token,
 * starts an update through a CcpRestClient and blocks on a CountDownLatch until a result callback
 * arrives. onAuthTokenUpdated and onAuthTokenReceived both go through handleTokenData, which
 * writes the status into lastStatus, stores new tokens on success and counts the latch down. The
 * other callbacks do nothing. tokenLatch and lastStatus are shared between the waiting thread and
 * the callback.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.lib.externalidp.CcpRestClient;
import com.draratro.promobile.ccpmobile.lib.externalidp.CcpRestUtil;
import com.draratro.promobile.ccpmobile.lib.externalidp.IWebCallback;

import org.slf4j.LoggerFactory;

import java.util.concurrent.CountDownLatch;

/**
 * トークン更新APIのレスポンスを処理するコールバッククラス
 *
 * このクラスはIWebCallbackを実装し、トークン更新API呼び出しの
 * コールバックを受け取ります。受け取ったトークン情報を
 * 暗号化してAppPreferencesに保存します。
 *
 */
public class TokenRefreshCallback implements IWebCallback {

    /** ロガーインスタンス */
    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(TokenRefreshCallback.class);

    /** CCP REST クライアント */
    private CcpRestClient restClient = null;

    /** 同期制御用のラッチ（最大2回のリトライで使用） */
    private CountDownLatch tokenLatch = new CountDownLatch(1);

    /** 最後に受け取ったHTTPステータスコード */
    private int lastStatus = CcpRestUtil.Companion.getHTTP_STATUS_BAD_REQUEST();

    /**
     * コンストラクタ
     * CcpRestClientを初期化し、Private CA対応のHostnameVerifierをパッチ
     */
    public TokenRefreshCallback () {
        super();
        // The client is patched before setCallback; the patch is skipped without error if
        // PrivateCaSslUtil has not created its verifier yet.
        restClient = new CcpRestClient();
        // Private CA（CCSRoot）対応のHostnameVerifierをCcpRestClientに適用
        PrivateCaSslUtil.patchHostnameVerifier(restClient);
        restClient.setCallback(this);
    }

    /**
     * リフレッシュトークンを使用して認証トークンを更新
     *
     * AppPreferencesからリフレッシュトークンを取得し、
     * CcpRestClient経由で新しいトークンを取得します。
     * 最大2回リトライし、成功したらtrueを返します。
     *
     * @return トークン更新に成功した場合はtrue
     */
    public boolean refreshAuthToken () {
        boolean result = false;

        // A null or empty stored token skips the request and returns false.
        String refreshToken = AppPreferences.getRefreshToken();
        if (refreshToken != null && !refreshToken.isEmpty()) {
            refreshToken = KeyStoreCipher.decryptKeyStoreAes(refreshToken);

            int retryCount = 0;
            // At most two requests: each non-OK status counts one retry, so two failures end the
            // loop with false.
            while (retryCount < 2) {
                // 認証トークン取得
                lastStatus = CcpRestUtil.Companion.getHTTP_STATUS_BAD_REQUEST();
                // Resetting the status and making a fresh latch per attempt keeps the previous
                // attempt's status or released latch from ending this wait early.
                tokenLatch = new CountDownLatch(1);
                restClient.updateAuthToken(refreshToken);

                try {
                    // 必ず送信スレッドより後に記載する（順序を逆にするとinfinite Wait入る）
                    logger.debug("updateAuthToken CountDownLatch start");
                    // Waits without a timeout until handleTokenData counts the latch down.
                    tokenLatch.await();
                    logger.debug("updateAuthToken CountDownLatch end");
                    // Only HTTP OK counts as success; handleTokenData has already stored the
                    // tokens, if present, before releasing the latch.
                    if (lastStatus == CcpRestUtil.Companion.getHTTP_STATUS_OK()) {
                        result = true;
                        break;
                    } else {
                        // retry
                        retryCount++;
                        logger.error("updateAuthToken retry");
                    }
                } catch(Exception e) {
                    // An exception, such as InterruptedException from await, stops all attempts
                    // and the method returns false.
                    logger.error("updateAuthToken CountDownLatch error");
                    logger.error(" stacktrace = ", e);
                    break;
                }
            }
        }
        logger.debug("updateAuthToken end result = " + result);
        return result;
    }

    @Override
    public void onAuthTokenReceived(int statusCode, String errorCode, String accessToken, String refreshToken, String endPoint) {
        logger.debug("onAuthTokenReceived AccessToken = *** RefreshToken = *** EndPoint = " + endPoint);
        logger.debug("onAuthTokenReceived status = " + statusCode + " code = " + errorCode);
        // Unlike onAuthTokenUpdated, this path passes the endpoint, so success with a non-null
        // endpoint also updates the stored auth domain.
        handleTokenData(statusCode, errorCode, accessToken, refreshToken, endPoint);
    }

    /**
     * Does nothing and does not count down the latch, so it cannot end a wait in refreshAuthToken;
     * the same holds for the delete and revoke callbacks.
     */
    @Override
    public void onAuthUserReceived(int statusCode, String errorCode, String loginId, String deviceName, String pushNotificationId, String modelName, String osName, String osVersion) {

    }

    @Override
    public void onAuthTokenUpdated(int statusCode, String errorCode, String accessToken, String refreshToken) {
        logger.debug("onAuthTokenUpdated AccessToken = *** RefreshToken = ***");
        logger.debug("onAuthTokenUpdated status = " + statusCode + " code = " + errorCode);
        // This path passes no endpoint, so a successful refresh keeps the stored auth domain.
        handleTokenData(statusCode, errorCode, accessToken, refreshToken, null);
    }

    @Override
    public void onAuthTokenDeleted(int statusCode, String errorCode) {

    }

    @Override
    public void onAuthTokenRevoked(int statusCode, String errorCode) {

    }

    /**
     * トークンデータを処理してAppPreferencesに保存
     *
     * 受け取ったアクセストークンとリフレッシュトークンをAES暗号化して
     * AppPreferencesに保存します。
     *
     * @param statusCode HTTPステータスコード
     * @param errorCode エラーコード
     * @param accessToken アクセストークン
     * @param refreshToken リフレッシュトークン
     * @param endPoint CCP接続先URL
     */
    private void handleTokenData(int statusCode, String errorCode, String accessToken, String refreshToken, String endPoint) {

        // Recorded before any check so refreshAuthToken sees the status even when nothing is
        // stored.
        lastStatus = statusCode;

        if (statusCode == CcpRestUtil.Companion.getHTTP_STATUS_OK()) {
            // Both tokens must be non-null when the status is OK, since isEmpty is called on them
            // directly; an empty one means nothing is stored.
            if (!accessToken.isEmpty() && !refreshToken.isEmpty()) {
                String encryptedAccessToken = KeyStoreCipher.encryptKeyStoreAes(accessToken);
                String encryptedRefreshToken = KeyStoreCipher.encryptKeyStoreAes(refreshToken);

                // GlobalDataには暗号化前のアクセストークンを保持する
                GlobalData.putData(Key.CCP_ACCESS_TOKEN, accessToken);
                AppPreferences.setAccessToken(encryptedAccessToken);
                AppPreferences.setRefreshToken(encryptedRefreshToken);
                if (endPoint != null) {
                    AppPreferences.setAuthDomain(endPoint);
                }
            } else {
                logger.debug("setTokenData Token isEmpty");
            }
        } else {
            // Every path, OK or not, falls through to the countDown below, so each routed callback
            // releases the waiting thread.
            logger.debug("setTokenData Other Statuses");
        }
        //受信で同期制御解除
        tokenLatch.countDown();
    }

}
