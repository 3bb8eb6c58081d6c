package app.info;

import android.os.Message;

import f9.c_2;
import f9.e_2;

public class SimpleLogoutFragment extends LogoutFragment {

    /**
     * ロガー
     */
    private static final c_2 LOGGER = e_2.l(SimpleLogoutFragment.class);

    /**
     * Skips the parent's service shutdown and logout request. Completion is sent as soon as
     * offlineGuestLogout returns.
     */
    @Override
    protected void onFileStopped(Message onSuccess) {

        // ログアウト処理を実施する。
        offlineGuestLogout();
        // 完了を通知する。
        onSuccess.sendToTarget();

    }
}
