/*
 * Connects to the camera through the UCM manager, authenticates, and reports the outcome to the
 * task's caller. process() reuses the stored manager or builds one from the ConnectSetting,
 * registers this task as its callback and calls connect(). The manager then answers through
 * onConnect, onSubscribe, onDisconnect and the failure callbacks. onConnect authenticates by
 * digest when a nonce is given, and otherwise by basic login, optionally after matching the host
 * against cnPattern. It then routes the result to callbackConnect, callbackDisconnect or
 * callbackConnectFail, and two flags limit how often the caller is notified.
 */
package com.draratro.promobile.ccpmobile.task;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.task.module.UCMData;
import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.savona.Savona;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskController;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UCMConnectTask extends BaseTask<UCMData.ConnectSetting, Void> implements UCMManager.IUCMManagerCallback {
    private static final Logger log = LoggerFactory.getLogger(UCMConnectTask.class);

    /**
     * Kept from process() so the later callbacks can read the user, password, host and CN-verify
     * setting, and so the posted notices can clear the dialog flag.
     */
    private UCMData.ConnectSetting mConnectSetting;
    /**
     * This is set only when process() starts a new connect, and callbackConnect clears it before
     * posting. As a result onConnect and onSubscribe together post at most one onUCMConnect. If
     * the manager was already connected, the flag stays false and no onUCMConnect is posted.
     */
    private boolean needConnectCallback;
    /**
     * callbackConnectFail and callbackDisconnect share this flag, and it is never set back to
     * true. So a task reports at most one failure or disconnect, whichever comes first.
     */
    private boolean needDisconnectNotify = true;

    @Override
    protected void onStart(ITaskController controller, UCMData.ConnectSetting params) {
        getCallback().onStartUCMConnect();
    }

    @Override
    protected Void process(UCMData.ConnectSetting params) {
        Void result = null;
        mConnectSetting = params;
        UCMManager manager = UCMManagerGetModule.getManager();

        // A newly created manager is stored globally only further down, and only if connect()
        // returns true.
        if (manager == null) {
            manager = UCMManagerGetModule.createClient(mConnectSetting);
        }

        if (!manager.isConnected()) {
            // The flag and the callback are both set before connect() so that the connect answer
            // finds them in place.
            needConnectCallback = true;
            manager.setCallback(this);
            if (manager.connect()) {
                UCMManagerGetModule.setManager(manager);
            }
        }
        return result;
    }

    private void callbackConnect(UCMManager manager) {
        // Both tests are needed. A manager that has already lost its connection posts nothing, and
        // neither does a second call after a notice was posted.
        if (manager.isConnected() && needConnectCallback) {
            needConnectCallback = false;
            getHandler().post(() -> {
                getCallback().onUCMConnect();
                // 以降のメッセージの表示は行わない。
                mConnectSetting.setShowConnectFailDialog(false);
            });
        }
    }

    private void callbackConnectFail(UCMManager manager, UCMData.ConnectFailFactor factor) {
        if (manager != null) {
            // The callback is removed before disconnect() so this task stops hearing from the
            // manager it is tearing down. The global manager is cleared even when manager is null.
            manager.setCallback(null);
            manager.disconnect();
        }
        UCMManagerGetModule.setManager(null);
        // Because the flag is shared with callbackDisconnect, an onDisconnect that follows a
        // failure posts nothing more.
        if (needDisconnectNotify) {
            needDisconnectNotify = false;
            getHandler().post(() -> {
                getCallback().onUCMConnectFail(factor);
                // 以降のメッセージの表示は行わない。
                mConnectSetting.setShowConnectFailDialog(false);
            });
        }
    }

    private void callbackDisconnect(UCMManager manager) {
        if (manager != null) {
            manager.setCallback(null);
            manager.disconnect();
        }
        UCMManagerGetModule.setManager(null);
        if (needDisconnectNotify) {
            needDisconnectNotify = false;
            getHandler().post(() -> {
                // The dialog flag is read when the runnable runs. For example, once an
                // onUCMConnect notice has run and set it false, a later disconnect reports false.
                getCallback().onUCMDisconnect(mConnectSetting.isShowConnectFailDialog());
                // 以降のメッセージの表示は行わない。
                mConnectSetting.setShowConnectFailDialog(false);
            });
        }
    }


    @Override
    protected void onFinish(TaskResult<Void> taskResult) {
        // Finishing without a connected stored manager is reported as a disconnect, still limited
        // by needDisconnectNotify.
        UCMManager manager = UCMManagerGetModule.getManager();
        if (manager == null || !manager.isConnected()) {
            callbackDisconnect(manager);
        }
    }

    @Override
    protected void onCancel(TaskResult<Void> taskResult) {

    }

    @Override
    public void onConnect(UCMManager manager, String cnPattern) {
        // When isMIsPtpip() is true, no authentication is done and the connect is reported at
        // once.
        if (manager.isMIsPtpip()) {
            callbackConnect(manager);
            return;
        }

        // Any result other than Success from this first step goes straight to the switch below,
        // without logging in.
        Savona.AuthenticationResult result = manager.authentication();
        log.debug("UCMConnectTask http認証 result: " + result);

        if (Savona.AuthenticationResult.Success == result) {
            String nonce = manager.getNonce();

            if (nonce != null) {
                result = manager.digestAuthenticateRemote(mConnectSetting.getUser(),
                        mConnectSetting.getPass(), nonce);
                log.debug("UCMConnectTask digestAuthenticateRemote result: " + result);
            } else {
                if (AppConfig.getInstance().isSSLVerify()) {
                    // With SSL verification on, a cnPattern that is null or empty, or whose
                    // escaped form is empty, yields ConnectionError and no login is tried.
                    if (cnPattern == null || cnPattern.isEmpty()) {
                        result = Savona.AuthenticationResult.ConnectionError;
                    } else {
                        String pattern = StringUtils.escapeRegex(cnPattern);
                        if (StringUtils.isNullOrEmpty(pattern)) {
                            result = Savona.AuthenticationResult.ConnectionError;
                        } else {
                            Pattern regex = Pattern.compile(pattern);
                            // matches() requires the entire host string to fit the pattern, so a
                            // pattern that fits only part of the host fails.
                            Matcher matcher = regex.matcher(mConnectSetting.getHost());
                            // Login proceeds when CN verification is disabled, or when it is
                            // enabled and the host matches; otherwise ConnectionError.
                            if (!mConnectSetting.isEnableCNVerify() || matcher.matches()) {
                                result = manager.authenticate(mConnectSetting.getUser(), mConnectSetting.getPass());
                            } else {
                                result = Savona.AuthenticationResult.ConnectionError;
                            }
                        }
                    }
                } else {
                    result = manager.authenticate(mConnectSetting.getUser(), mConnectSetting.getPass());
                }
                log.debug("UCMConnectTask basicAuthenticateRemote result: " + result);
            }
        }

        switch (result) {
            case Success:
                // Properties are fetched and the version is stored before callbackConnect, so both
                // are in place by the time the caller hears of the connect.
                manager.getAllPropertyMap();
                String version = manager.getSavonaVersion();
                log.debug("UCMConnectTask version:" + version);
                //カメラのバージョンをGlobaldataに保存する
                GlobalData.putData(Key.SAVONA_FW_VERSION, version);
                callbackConnect(manager);
                return;
            case ConnectionError:
                // ConnectionError takes the disconnect path, so the caller gets onUCMDisconnect
                // rather than onUCMConnectFail.
                callbackDisconnect(manager);
                return;
            case AuthenticationError:
                callbackConnectFail(manager, UCMData.ConnectFailFactor.AUTHENTICATION);
                return;
            // Any other result returns without teardown or notice, and both flags stay as they
            // were.
            default:
                return;
        }
    }

    @Override
    public void onDisconnect(UCMManager Manager) {
        callbackDisconnect(Manager);
    }

    @Override
    public void onDeviceNotRegistered(UCMManager Manager) {
        // Each refusal from the manager is mapped to its ConnectFailFactor and goes through the
        // same teardown as an authentication failure.
        callbackConnectFail(Manager, UCMData.ConnectFailFactor.REGSTRATION);
    }

    @Override
    public void onMaximumConnection(UCMManager manager) {
        callbackConnectFail(manager, UCMData.ConnectFailFactor.MAXIMUM_CONNECTION);
    }

    @Override
    public void onLicenseIsNotAvailable(UCMManager Manager) {
        callbackConnectFail(Manager, UCMData.ConnectFailFactor.LICENSE);
    }

    @Override
    public void onSubscribe(UCMManager manager, List propertyCodeList) {
        // A subscribe event also counts as connected. needConnectCallback stops it from posting a
        // second onUCMConnect after onConnect has already done so.
        callbackConnect(manager);
    }

    /**
     * Stream, rate-estimate, thumbnail, FTP and upload-list events are not used while connecting.
     */
    @Override
    public void onStreamChange(UCMManager manager, UCMData.StreamChangeSetting params) {

    }

    @Override
    public void onRateEstStart(UCMManager manager, UCMData.RateEstSetting rateEstSetting) {

    }

    @Override
    public void onRateEstStop(UCMManager manager) {

    }

    @Override
    public void onStreamStart(UCMManager manager, UCMData.StreamSetting streamSetting) {

    }

    @Override
    public void onStreamStop(UCMManager manager) {

    }

    @Override
    public void onStreamStartRequestStarted(UCMManager manager, boolean exeByNotify) {

    }

    @Override
    public void onStreamStartRequestFinished(UCMManager manager, boolean exeByNotify) {

    }

    @Override
    public void onStreamStopRequestStarted(UCMManager manager, boolean exeByNotify) {

    }

    @Override
    public void onStreamStopRequestFinished(UCMManager manager, boolean exeByNotify) {

    }

    @Override
    public void onThumbnailStart(UCMManager manager, UCMData.ThumbnailSetting thumbSetting) {

    }

    @Override
    public void onThumbnailStop(UCMManager manager) {

    }

    @Override
    public void onFTPSettingReceived(UCMManager manager, UCMData.FTPSetting ftpSetting) {

    }

    @Override
    public void onGetUploadList(UCMManager manager, List<UCMData.Job> list) {

    }
}
