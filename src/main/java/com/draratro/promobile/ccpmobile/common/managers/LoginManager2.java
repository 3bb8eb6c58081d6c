/*
 * Builds login settings (user, password, fingerprint, serial number) from two kinds of QR result
 * and starts a connection with given settings. fromQrCode and fromQrLoginInfo normalise the QR
 * fields, then pass them to saveLoginSettings. saveLoginSettings merges them into any previously
 * saved settings and writes the result as JSON to GlobalData under LOGIN_SETTING_DATA.
 * loadLoginSettings reads that JSON back, and connect passes settings to UCMConnectTask through
 * executeSync.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import app.base.BaseActivity;
import app.camera.GlobalData;
import app.camera2.SshSettings;

import android.content.Context;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.models.qr.QRCodeResult;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UCMConnectTask;
import com.draratro.promobile.ccpmobile.task.module.UCMData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Objects;

public class LoginManager2 {
    private static final Logger log = LoggerFactory.getLogger(LoginManager2.class);

    private final Context context;
    private final BaseActivity store;

    public LoginManager2(Context context, BaseActivity store) {
        this.context = context;
        this.store = store;
    }

    public void connect(LoginSettingData loginSettingData) {
        log.debug("loginExec host=" + loginSettingData.getHostName()
                + ",port=" + loginSettingData.getPort()
                + ",userName=" + loginSettingData.getUserName()
                + ",displayName=" + loginSettingData.getDisplayName()
                + ",serialNumber=" + loginSettingData.getSerialNumber()
                + ",fingerPrint=" + loginSettingData.getFingerPrint()
                + ",isPtpip=" + loginSettingData.isPtpip()
                + ",UniqueInfo=" + loginSettingData.getUniqueInfo());

        TaskManager.getInstance().createTask(UCMConnectTask.class).executeSync(
                new UCMData.ConnectSetting(context, loginSettingData, true, true, true));
    }

    public LoginSettingData fromQrCode(QRCodeResult loginInfo) {
        String username = loginInfo.getUser();
        String password = loginInfo.getPassword();
        String fingerPrint = loginInfo.getFingerPrint();
        if (fingerPrint != null) {
            // Removes every '<' character, for example "<ab:cd" becomes "ab:cd"; a null
            // fingerprint is passed on as null.
            if (fingerPrint.contains("<")) {
                fingerPrint = loginInfo.getFingerPrint().replace("<", "");
            }
        }

        String serialNumber = loginInfo.getSerialNo();

        // パスワードが無い時にはダミー値を設定
        if (StringUtils.isNullOrEmpty(password)) {
            // A null or empty password is replaced by a fixed placeholder, so the saved settings
            // always carry a non-empty password.
            password = "aaaaaaa0";
        }
        return saveLoginSettings(username, password, fingerPrint, serialNumber);
    }

    public LoginSettingData saveLoginSettings(String username, String password, String fingerPrint, String serialNumber) {
        LoginSettingData loginSettingData = loadLoginSettings();
        if (loginSettingData == null) {
            // On a first save, only the username and password are kept; the fingerprint and serial
            // number arguments are not stored, because the constructor receives null for them.
            loginSettingData = new LoginSettingData(username, password, null, null, null, false);
        } else {
            loginSettingData.setUserName(username);
            loginSettingData.setPassword(password);
            loginSettingData.setFingerPrint(fingerPrint);
            // An empty serial number keeps the previously saved one. A null serial number,
            // possible from getSerialNo, differs from "" and does overwrite it.
            if (!Objects.equals(serialNumber, "")) {
                loginSettingData.setSerialNumber(serialNumber);
            }
        }
        // The whole object is serialised again and replaces the stored JSON, so later loads see
        // the merged values.
        GlobalData.putData(Key.LOGIN_SETTING_DATA, new Gson().toJson(loginSettingData));
        return loginSettingData;
    }

    public LoginSettingData fromQrLoginInfo(SshSettings qrLoginInfo) {
        String username = qrLoginInfo.getSshId();
        String password = qrLoginInfo.getSshPass();
        String fingerPrint = qrLoginInfo.getSshFingerprint();
        if (fingerPrint != null) {
            if (fingerPrint.contains("<")) {
                fingerPrint = qrLoginInfo.getSshFingerprint().replace("<", "");
            }
        }

        // This QR type carries no serial number; passing "" makes saveLoginSettings keep the
        // stored one.
        String serialNumber = "";

        // パスワードが無い時にはダミー値を設定
        if (StringUtils.isNullOrEmpty(password)) {
            password = "aaaaaaa0";
        }
        return saveLoginSettings(username, password, fingerPrint, serialNumber);
    }

    public LoginSettingData loadLoginSettings() {
        String data = (String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null);
        // Gson returns null for null input, which is how saveLoginSettings detects that nothing
        // was saved yet.
        return new Gson().fromJson(data, LoginSettingData.class);
    }
}
