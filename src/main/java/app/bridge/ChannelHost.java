package app.bridge;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

/**
 * Gives a handler the application and a way to send events to Flutter.
 */
public interface ChannelHost {
    /**
     * アプリケーションインスタンスを取得する.
     *
     * @return インスタンス
     */
    BaseApplication getBaseApplication();

    /**
     * Flutter側にイベントを送信する.
     *
     * @param method     メソッド名
     * @param parameters パラメータ
     */
    void sendEvent(String method, Object parameters);
}
