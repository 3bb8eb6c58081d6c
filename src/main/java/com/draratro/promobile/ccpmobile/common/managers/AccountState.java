/*
 * Sends a fragment to the login screen of the selected cloud service. For C3P and C3PX it writes
 * the screen's arguments into the caller's map, opens a Flutter view named by the "ScreenId"
 * entry, and stores the class to return to under a key for that service. CI opens the file request
 * code input with the map as given.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import app.camera.ScreenId;

import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

/**
 * CloudServiceManager の別名。選択中のクラウドサービスとその判定は CloudServiceManager にあり、
 * 選択中のサービスのログイン画面への遷移はここにある
 */
public abstract class AccountState extends CloudServiceManager {
    private static final Logger log = LoggerFactory.getLogger(AccountState.class);

    /**
     * The map is changed in place, so C3P and C3PX need a writable map, and a reused map keeps
     * these entries.
     */
    public static void navigateToLogin(BaseFragment fragment, Map map, Class clazz) {
        switch (getSelectedService()) {
            case C3P:
                log.info("ログイン方法選択画面に遷移");
                map.put("ScreenId", "LoginSelectScreen");
                map.put("KEY_C3P_LOGIN_BACK_TO", clazz);
                fragment.navigateWithArgs(ScreenId.FLUTTER_VIEW, map);
                break;
            case C3PX:
                log.info("C3P-Xログイン画面に遷移");
                map.put("ScreenId", "C3PXLoginScreen");
                map.put("KEY_C3PX_LOGIN_BACK_TO", clazz);
                fragment.navigateWithArgs(ScreenId.FLUTTER_VIEW, map);
                break;
            case CI:
                log.info("FileRequestCode入力画面に遷移");
                fragment.navigateWithArgs(ScreenId.FILE_REQUEST_CODE_INPUT, map);
                break;
            // Any other service value leaves the map untouched and navigates nowhere.
            default:
                log.debug("クラウドサービス未選択 遷移先なし");
                return;
        }
    }

}
