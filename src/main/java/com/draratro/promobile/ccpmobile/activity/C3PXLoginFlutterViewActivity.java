/*
 * Shows the C3PX login screen in the Flutter view host, registering it after the base onCreate and
 * unregistering it after the base onDestroy, ignoring clip directory data and UCM disconnect
 * notifications, and on a sign-in success notice asking the current C3pxLoginFragment to navigate
 * away from login.
 */
package com.draratro.promobile.ccpmobile.activity;

import android.os.Bundle;

import app.login.C3pxLoginFragment;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import host.FragmentHost;

/**
 * C3PXログイン画面に関するActivity
 *
 */
public class C3PXLoginFlutterViewActivity extends FlutterViewActivity implements FragmentHost {

    private static final Logger logger = LoggerFactory.getLogger(C3PXLoginFlutterViewActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen.C3PXLogin stays registered for the activity's lifetime, until onDestroy removes
        // it.
        registerScreen(Screen.C3PXLogin);
    }

    @Override
    public boolean isBackPressHandled() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreen(Screen.C3PXLogin);
    }

    /**
     * C3PXLoginFlutterViewActivityにおける、クリップディレクトリデータ取得通知のコールバック処理を上書きし
     * 何もしないようにした。
     */
    @Override
    public void onGetClipDirData(ClipDirData data) {

    }

    /**
     * C3PXLoginFlutterViewActivityにおける、UCM切断通知のコールバック処理を上書きし
     * 何もしないようにした。
     */
    @Override
    public void onUCMDisconnect(boolean isFwUpdate) {

    }

    /**
     * C3PXログイン画面からサインイン完了通知を受け取り、画面遷移を実施する。
     */
    @Override
    public void finishBySignInSucceed() {
        logger.debug("LoginSelectActivity showGroupSelect()");
        showGroupSelect();
    }

    /**
     * サインイン完了時、グループ選択画面への画面遷移を行う。
     */
    private void showGroupSelect() {
        // Navigation happens only when the current fragment is a C3pxLoginFragment; any other
        // fragment, or none, leads to an error log and no screen change.
        if (getCurrentFragment() instanceof C3pxLoginFragment) {
            logger.debug("グループ選択画面へ遷移する");
            ((C3pxLoginFragment) getCurrentFragment()).navigateAwayFromLogin();
        } else {
            logger.error("C3PXLoginFlutterFragment::showGroupSelect Current Fragment Error");
        }
    }

}
