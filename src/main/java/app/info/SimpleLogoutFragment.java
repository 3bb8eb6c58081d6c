/*
 * Overrides onFileStopped to call offlineGuestLogout and send onSuccess right away, skipping the
 * upload abort, service stops and logout request of LogoutFragment.
 */
package app.info;

import android.os.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleLogoutFragment extends LogoutFragment {

    /**
     * ロガー
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleLogoutFragment.class);

    @Override
    protected void onFileStopped(Message onSuccess) {

        // ログアウト処理を実施する。
        offlineGuestLogout();
        // 完了を通知する。
        onSuccess.sendToTarget();

    }
}
