/*
 * Login-select variant of FlutterViewActivity: when sign-in succeeds, it asks the current
 * LoginSelectFlutterFragment to show group selection and logs an error if another fragment is
 * current. It reports no notification registration and ignores UCM disconnects and clip-directory
 * data.
 */
package com.draratro.promobile.ccpmobile.activity;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.fragment.login.LoginSelectFlutterFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import host.FragmentHost;

public class LoginSelectFlutterViewActivity extends FlutterViewActivity implements FragmentHost {
    private final static Logger logger = LoggerFactory.getLogger(LoginSelectFlutterViewActivity.class);

    @Override
    public void finishBySignInSucceed() {
        logger.debug("LoginSelectActivity showGroupSelect()");
        showGroupSelect();
    }

    @Override
    public void onGetClipDirData(ClipDirData response) {

    }

    private void showGroupSelect() {
        // The instanceof check guards the cast; any other current fragment, null included, only
        // logs an error.
        if (getCurrentFragment() instanceof LoginSelectFlutterFragment) {
            logger.debug("グループ選択画面へ遷移する");
            ((LoginSelectFlutterFragment) getCurrentFragment()).showGroupSelect();
        } else {
            logger.error("LoginSelectFlutterFragment::showGroupSelect Current Fragment Error");
        }
    }

    @Override
    public void onUCMDisconnect(boolean isTerminating) {
        // 何もしない
    }

    @Override
    protected boolean isNotificationRegistered() {
        return false;
    }
}
