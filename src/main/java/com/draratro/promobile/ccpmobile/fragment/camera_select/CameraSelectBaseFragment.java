/*
 * Takes a saved camera record and routes the user to a connection screen chosen by its connection
 * type: QR, Remote, or one of the Bluetooth/GPS types. For QR cameras it first requires a
 * tethering address, and when the C3p account mode is selected it fetches transmitter info with an
 * HTTP GET, possibly after a group picker; a 403 reply leads to a dialog that can send a forced
 * PATCH. Both HTTP callbacks post a PendingMessage to a main-looper Handler, and handleMessage2
 * turns each result into a dialog or a navigation. The access token is read in onCreate, and the
 * chosen group travels through GlobalData under SELECT_CAMERA_GROUP_ID, which patchTxInfo reads
 * back. A flag set before opening the system tether settings lets onStart report the return
 * through onTetherSet.
 */
package com.draratro.promobile.ccpmobile.fragment.camera_select;

import app.base.BaseActivity;
import app.camera.GlobalData;
import app.camera.ScreenId;
import app.camera2.AutoTransferMode;
import app.camera2.ProxySettingType;
import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;
import app.dialog.SelectGroupNotifyDialogController;
import app.resources2.ResourceIds2;
import app.roleview.RoleViewFactory;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.fragment.ConnectionFragment;
import com.draratro.promobile.ccpmobile.common.managers.AccountState;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.models.api.tx.Request;
import com.draratro.promobile.ccpmobile.common.models.api.tx.Response;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QRCodeResult;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectReadyExtendedMtpFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.PairingFragment;
import com.draratro.promobile.ccpmobile.fragment.qr.ConnectingCameraFragment;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.device.CameraDataManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public abstract class CameraSelectBaseFragment extends BaseFragment {
    private static final Logger LOG = LoggerFactory.getLogger(CameraSelectBaseFragment.class);
    public static String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";
    /**
     * Map key under which the navigate methods hand forcePatchTxInfo to the next screen as a
     * Boolean.
     */
    public static String KEY_IS_FORCE_TO_PATCH_TX_INFO = "KEY_IS_FORCE_TO_PATCH_TX_INFO";
    /**
     * Becomes true only when the user confirms the disconnect dialog, and no shown code sets it
     * back, so later navigations from this instance keep passing true.
     */
    private boolean forcePatchTxInfo = false;
    /**
     * Loaded once in onCreate and sent as the third element of every request parameter list; it is
     * null if GlobalData holds no token.
     */
    private String accessToken = null;
    /**
     * Set just before the tether settings activity starts and consumed by onStart, so onTetherSet
     * runs once per return.
     */
    private boolean isTetherDialogConfirmed = false;
    /**
     * Fixed at construction; most dialog listeners read this field, not a per-call argument, to
     * decide whether dismissing a dialog returns to home.
     */
    protected final boolean autoConnect;
    /**
     * Bound to the main looper in the constructor, so results posted from HTTP callbacks are
     * handled on the main thread.
     */
    protected final Handler handler;

    /**
     * Text passed to showProgress while a transmitter request is pending.
     */
    abstract String getDeviceLabel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here, so a token stored in GlobalData after creation is not seen by later
        // requests.
        accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
    }

    /**
     * A null cameraConnType makes the enum switch throw a NullPointerException, and a type not
     * listed below does nothing.
     */
    protected void displayConnectReady(CameraInfo entity, boolean autoConnect) {
        LOG.debug("displayConnectReady: autoConnect={}, entity={}", autoConnect, entity);
        switch (entity.cameraConnType) {
            case Qr:
                // Without a tethering address nothing navigates; the dialog offers the tether
                // settings, and onTetherSet or onTetherCancel lets a subclass react.
                if (!hasNetworkAddress()) {
                    showPermissionDialog();
                    return;
                }
                // In C3p mode the camera needs a group: a stored group owned by the current user
                // is used directly, otherwise the user picks one first.
                if (AccountState.isC3pSelected()) {
                    boolean isGroupPopup = false;
                    if (entity.groupId != null && !entity.groupId.isEmpty()) {
                        isGroupPopup = true;
                    }
                    // When the entity has a group this id must be present in GlobalData, because
                    // equals is called on it.
                    String ccpUserId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
                    // Example: groupId "g1" with userId equal to the current user stores "g1" and
                    // requests at once; an empty groupId or another user's record opens the group
                    // picker instead.
                    if (isGroupPopup && ccpUserId.equals(entity.userId)) {
                        String groupId = entity.groupId;
                        GlobalData.putData(Key.SELECT_CAMERA_GROUP_ID, groupId);
                        requestTxInfo(entity, autoConnect);
                    } else {
                        selectGroupThenRequest(entity, autoConnect);
                    }
                    return;
                }
                // In C3pX mode the group already in use is copied into SELECT_CAMERA_GROUP_ID, and
                // no transmitter request is made before connecting.
                if (AccountState.isC3pXSelected()) {
                    String groupId = (String) GlobalData.getData(Key.CCP_USED_GROUP_ID, null);
                    GlobalData.putData(Key.SELECT_CAMERA_GROUP_ID, groupId);
                }
                // Reached when neither C3p nor tether checks stop it, and it connects with the
                // login saved on the entity.
                navigateToQrConnect(entity, autoConnect);
                break;
            case Remote:
                navigateToExtendedMtp(entity, autoConnect);
                break;
            // All three Bluetooth and GPS types open the same pairing screen.
            case Bluetooth:
            case GPS:
            case Bluetooth_GPS:
                navigateToBluetoothFragment(entity, autoConnect);
                break;
        }
    }

    /**
     * Throws ClassCastException if the host is not a BaseActivity; callers use isFlutterHost to
     * choose between this and getFlutterActivity.
     */
    private BaseActivity getBaseActivity() {
        return (BaseActivity) requireActivity();
    }

    private FlutterViewActivity getFlutterActivity() {
        return (FlutterViewActivity) requireActivity();
    }

    /**
     * Fills all three settings groups whatever the connection type, so each target screen can read
     * the one it needs. A null stored value falls back to FOLLOW_CAMERA_SETTING for QR and
     * Bluetooth but to ON for Remote; for example autoTransfer null gives QR FOLLOW_CAMERA_SETTING
     * and RT ON.
     */
    private ConnectionFragment.Builder buildConnectionParams(CameraInfo entity, boolean autoConnect) {
        ConnectionFragment.Builder builder = new ConnectionFragment.Builder();
        builder.setMultiFragmentUse(false);
        builder.setCameraModel(entity.cameraModel);
        builder.setConnectType(entity.cameraConnType);
        builder.setAutoConnectEnabled(entity.enableAutoConnect);
        builder.setAutoConnect(autoConnect);
        builder.setUseUsb(entity.useUsb);
        builder.setGpsEnabled(entity.enableGps);
        builder.setUseGps(entity.useGps);
        // The inverse of autoConnect: a manual pick (autoConnect false) is marked as coming from
        // history.
        builder.setFromHistory(!autoConnect);
        builder.setHistoryInfo(entity);
        // autoTransfer and highResAutoTransfer feed both the QR and the RT settings, each mapped
        // through its own enum.
        ConnectionFragment.QrSettings qrSettings = new ConnectionFragment.QrSettings(
                entity.autoTransfer != null ? QrTransferAutoUploadProxySetting.getByValue(entity.autoTransfer) : QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING,
                entity.highResAutoTransfer != null ? QrTransferAutoUploadHiresSetting.getByValue(entity.highResAutoTransfer) : QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING
        );
        // Bluetooth settings come from separate fields and are converted through their setting
        // values rather than used directly.
        ConnectionFragment.BtSettings btSettings = new ConnectionFragment.BtSettings(
                entity.serverNumber,
                entity.clipAutoTransfer != null ? AutoTransferMode.fromSettingValue(entity.clipAutoTransfer.getSettingValue()) : AutoTransferMode.FOLLOW_CAMERA_SETTING,
                entity.uploadClipType != null ? ProxySettingType.fromSettingValue(entity.uploadClipType.getSettingValue()) : ProxySettingType.FOLLOW_CAMERA_SETTING
        );
        ConnectionFragment.RtSettings rtSettings = new ConnectionFragment.RtSettings(
                entity.autoTransfer != null ? MtpTransferAutoUploadProxySetting.getByValue(entity.autoTransfer) : MtpTransferAutoUploadProxySetting.ON,
                entity.highResAutoTransfer != null ? MtpTransferAutoUploadHiresSetting.getByValue(entity.highResAutoTransfer) : MtpTransferAutoUploadHiresSetting.ON
        );
        builder.setQrSetting(qrSettings);
        builder.setBtSetting(btSettings);
        builder.setRtSetting(rtSettings);
        return builder;
    }

    private void navigateToBluetoothFragment(CameraInfo entity, boolean autoConnect) {
        // The map is built first and then extended, so the device info and force flag sit beside
        // the builder's own entries.
        Map<String, Object> params = buildConnectionParams(entity, autoConnect).build();
        PairingFragment.DeviceInfo2 info = new PairingFragment.DeviceInfo2(entity.btAddress,
                entity.displayName,
                entity.modelName,
                entity.serialNo);
        params.put("KEY_DEVICE_INFO", info);
        params.put(KEY_IS_FORCE_TO_PATCH_TX_INFO, Boolean.valueOf(forcePatchTxInfo));
        // Both host types receive the same fragment, params and tag; only the activity cast
        // differs.
        if (isFlutterHost()) {
            getFlutterActivity().setFragment(new PairingFragment(), params, "AutoConnectBluetoothFragment");
        } else {
            getBaseActivity().setFragment(new PairingFragment(), params, "AutoConnectBluetoothFragment");
        }
    }

    private void navigateToQrConnect(CameraInfo entity, boolean autoConnect) {
        // Uses the login stored on the entity, whereas handleTxResult passes the login returned by
        // the server.
        navigateToConnectingCamera(entity, autoConnect, entity.loginId, entity.loginPassword);
    }

    /**
     * Packs the camera details and the given login into a QRCodeResult, stores it as JSON under
     * QR_CODE, clears LOGIN_SETTING_DATA, then opens the connecting screen.
     */
    private void navigateToConnectingCamera(CameraInfo entity,
                                            boolean autoConnect,
                                            String loginId,
                                            String loginPassword) {
        QRCodeResult qrcode = new QRCodeResult();
        qrcode.setModelName(entity.modelName);
        qrcode.setSerialNo(entity.serialNo);
        qrcode.setUser(loginId);
        qrcode.setPassword(loginPassword);
        qrcode.setFingerPrint(entity.fingerPrint);
        qrcode.setProxyAutoTransfer(entity.autoTransfer);
        qrcode.setHighResAutoTransfer(entity.highResAutoTransfer);
        // Marks this as a reconnect to a known camera rather than a freshly scanned code.
        qrcode.setNewConnect(false);
        qrcode.setVersion(entity.fwVersion);
        qrcode.setDisplayName(entity.displayName);
        // Written before the fragment is set, so the stored JSON is already in place when the next
        // screen is created.
        GlobalData.putData(Key.QR_CODE, new Gson().toJson(qrcode));
        GlobalData.putData(Key.LOGIN_SETTING_DATA, null);
        Map<String, Object> params = buildConnectionParams(entity, autoConnect).build();
        params.put(KEY_IS_FORCE_TO_PATCH_TX_INFO, Boolean.valueOf(forcePatchTxInfo));
        if (isFlutterHost()) {
            getFlutterActivity().setFragment(new ConnectingCameraFragment(), params, "ConnectingCameraFragment");
        } else {
            getBaseActivity().setFragment(new ConnectingCameraFragment(), params, "ConnectingCameraFragment");
        }
    }

    private void navigateToExtendedMtp(CameraInfo entity, boolean autoConnect) {
        // Unlike the other two routes, no device info or force flag is added to the map here.
        ConnectionFragment.Builder builder = buildConnectionParams(entity, autoConnect);
        if (isFlutterHost()) {
            getFlutterActivity().setFragment(new ConnectReadyExtendedMtpFragment(), builder.build(), "ConnectReadyExtendedMtpFragment");
        } else {
            getBaseActivity().setFragment(new ConnectReadyExtendedMtpFragment(), builder.build(), "ConnectReadyExtendedMtpFragment");
        }
    }

    /**
     * True only when a tethering address exists and its host string is non-empty.
     */
    private boolean hasNetworkAddress() {
        InetAddress address = NetworkUtils.getTetheringAddress();
        if (address == null) {
            return false;
        }
        final String addressString = address.getHostAddress();
        if (StringUtils.isNullOrEmpty(addressString)) {
            return false;
        }
        return true;
    }

    protected void navigateToHome() {
        if (isFlutterHost()) {
            // Forwards this fragment's own "fragment params" argument to the home fragment;
            // requireArguments throws if the fragment was created without arguments.
            getFlutterActivity().setFragment(RoleViewFactory.createHomeFragment(), (Map<String, Object>) ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params")), "HomeViewFragment");
        } else {
            // Outside the Flutter host, home is reached by opening the Flutter view with ScreenId
            // "HomeScreen".
            FragmentParam[] params = {new FragmentParam("ScreenId", "HomeScreen")};
            navigate(ScreenId.FLUTTER_VIEW, params);
        }
    }

    /**
     * Single-button error dialog; on OK it returns home only when the field autoConnect is true.
     */
    private void showErrorDialog(int title, int message) {
        getDialogBuilder().createConfirmDialog().setTitle(title).setIdMessage(message)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(0)
                .setNegativeVisibility(4)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismiss();
                        if (autoConnect)
                            navigateToHome();
                    }
                }).showDialog();
    }

    /**
     * Shown for a 403 reply. OK forces the transmitter patch with the given txId; Cancel runs
     * UCMDisconnectTask. Here autoConnect is the method parameter, which hides the field inside
     * the listener.
     */
    private void showDisconnectDialog(String txId, CameraInfo entity, boolean autoConnect) {
        getDialogBuilder().createConfirmDialog().setIdMessage(ResourceIds2.alreadyInUseMessage)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setNegativeButtonRes(ResourceIds2.cancel)
                .setPositiveVisibility(0)
                .setNegativeVisibility(0)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        // The disconnect task is started before the dialog closes and before any
                        // navigation home.
                        createTask(UCMDisconnectTask.class).execute();
                        controller.dismiss();
                        if (autoConnect)
                            navigateToHome();
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismiss();
                        // Set before the patch so every later navigation from this fragment
                        // forwards true under KEY_IS_FORCE_TO_PATCH_TX_INFO.
                        forcePatchTxInfo = true;
                        patchTxInfo(true, txId, entity, autoConnect);
                    }
                }).showDialog();
    }

    /**
     * Shown when a forced patch has no stored login id or password to send.
     */
    private void showConfirmDialog() {
        getDialogBuilder().createConfirmDialog().setIdMessage(ResourceIds2.loginInfoMissingMessage)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(0)
                .setNegativeVisibility(4)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismiss();
                        if (autoConnect)
                            navigateToHome();
                    }
                }).showDialog();
    }

    /**
     * Settings opens the tether settings; Cancel returns home in auto-connect mode, otherwise
     * calls onTetherCancel.
     */
    private void showPermissionDialog() {
        getDialogBuilder().createConfirmDialog().setIdMessage(ResourceIds2.tetheringRequiredMessage)
                .setPositiveButtonRes(ResourceIds2.settings)
                .setNegativeButtonRes(ResourceIds2.cancel)
                .setControllerListener(new BaseDialogController.ControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        controller.dismiss();
                        if (autoConnect)
                            navigateToHome();
                        else
                            onTetherCancel();
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismiss();
                        // launchTetherSettings marks the return so that onStart() can report it through
                        // onTetherSet.
                        launchTetherSettings();
                    }

                    // Cancelling the dialog another way runs no hook, so neither onTetherCancel
                    // nor navigation happens.
                    @Override
                    public void onCancel(BaseDialogController controller) {
                    }
                }).showDialog();
    }

    private void showErrorCodeDialog(int title, int code) {
        // The code is formatted into the message; for example a 500 reply shows errorCodeMessage
        // filled with "500".
        getDialogBuilder().createConfirmDialog().setTitle(title).setMessage(getString(ResourceIds2.errorCodeMessage, String.valueOf(code)))
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(0)
                .setNegativeVisibility(4)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismiss();
                        if (autoConnect)
                            navigateToHome();
                    }
                }).showDialog();
    }

    private void showNoticeDialog() {
        // Shown when the transmitter lookup gives no usable credentials, including 204 and 404
        // replies.
        getDialogBuilder().createConfirmDialog().setIdMessage(ResourceIds2.txInfoUnavailableMessage)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(0)
                .setNegativeVisibility(4)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismiss();
                        if (autoConnect)
                            navigateToHome();
                    }
                }).showDialog();
    }

    private ITaskCallback createTxCallback(CameraInfo entity, boolean autoConnect) {
        // The lambda captures entity and autoConnect so the reply handler can continue the same
        // connection without extra fields.
        return (IWebApiCallback) (response, arg) -> onTxResponse(entity, autoConnect, response, arg);
    }

    private ITaskCallback createPatchCallback(CameraInfo entity, boolean autoConnect) {
        return (IWebApiCallback) (response, arg) -> onPatchResponse(entity, autoConnect, response, arg);
    }

    private void onTxResponse(CameraInfo entity, boolean autoConnect, HttpResponseData response, Object arg) {
        // Progress is dismissed here, but the result itself is handled later on the main looper
        // through the handler.
        dismissProgress();
        Message message = handler.obtainMessage();
        message.what = MSG_TX_RESULT;
        message.obj = new PendingMessage(entity, autoConnect, response);
        handler.sendMessage(message);
    }

    private void onPatchResponse(CameraInfo entity, boolean autoConnect, HttpResponseData response, Object arg) {
        dismissProgress();
        Message message = handler.obtainMessage();
        message.what = MSG_PATCH_TX;
        message.obj = new PendingMessage(entity, autoConnect, response);
        handler.sendMessage(message);
    }

    /**
     * Each message code carries a PendingMessage. Any other code is ignored, and so is a result
     * that arrives once the fragment has left its activity, as its dialogs and navigation need it.
     */
    protected void handleMessage2(Message msg) {
        LOG.debug("doHandleMessage: {}", msg.what);
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
            case MSG_PATCH_TX: {
                // msg.obj is always a PendingMessage for these two codes, as both callbacks build
                // one.
                handlePatchResult((PendingMessage) msg.obj);
            }
            break;
            case MSG_TX_RESULT: {
                handleTxResult((PendingMessage) msg.obj);
            }
            break;
        }

    }

    /**
     * A null response or a body that does not parse counts as failure, and any code but 200 is
     * shown as a number. On success the stored login is used to connect.
     */
    private void handlePatchResult(PendingMessage data) {
        HttpResponseData response = data.response;
        if (response == null) {
            showErrorDialog(ResourceIds2.errorTitle, ResourceIds2.accessFailedMessage);
            return;
        }
        if (200 != response.getCode()) {
            showErrorCodeDialog(ResourceIds2.errorTitle, response.getCode());
            return;
        }
        // The body is parsed only to confirm it is JSON; the parsed Response is not used
        // afterwards.
        Response result = parseResponse(response);
        if (result == null) {
            showErrorDialog(ResourceIds2.errorTitle, ResourceIds2.accessFailedMessage);
            return;
        }
        // Connects with the login saved on the entity, the same one sent in the patch body.
        navigateToQrConnect(data.entity, data.autoConnect);
    }

    /**
     * Maps the reply code to a step: 200 is parsed; 403 opens the disconnect dialog with the txId
     * from the body; 204 and 404 leave the result null and so show the notice dialog; any other
     * code shows the error-code dialog.
     */
    private void handleTxResult(PendingMessage data) {
        HttpResponseData response = data.response;
        if (response == null) {
            showErrorDialog(ResourceIds2.errorTitle, ResourceIds2.accessFailedMessage);
            return;
        }

        LOG.debug("parseTxResponse: Code = {}", response.getCode());
        Response result = null;
        if (200 == response.getCode()) {
            result = parseResponse(response);
        } else if (403 == response.getCode()) {
            String txId = BaseFragment.parseTxId(response.getResponseBody());
            showDisconnectDialog(txId, data.entity, data.autoConnect);
            return;
        } else if (204 == response.getCode() || 404 == response.getCode()) {
        } else {
            showErrorCodeDialog(ResourceIds2.errorTitle, response.getCode());
            return;
        }

        // Both name and password must be non-empty; the password arrives encrypted and is
        // decrypted before use. Example: a 200 reply with an empty password shows the notice
        // dialog.
        if (result != null &&
                !StringUtils.isNullOrEmpty(result.getAccessAuthenticationName()) &&
                !StringUtils.isNullOrEmpty(result.getAccessAuthenticationPassword()))
            navigateToConnectingCamera(data.entity, data.autoConnect,
                    result.getAccessAuthenticationName(),
                    KeyStoreCipher.decryptCommon(result.getAccessAuthenticationPassword()));
        else {
            showNoticeDialog();
        }
    }

    /**
     * Any parse exception yields null, and Gson also returns null for an empty body, so callers
     * treat both as a failed access.
     */
    private Response parseResponse(HttpResponseData response) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(response.getResponseBody(), Response.class);
        } catch (Exception e) {
            LOG.debug("returned not JSON. access failed.", e);
            return null;
        }
    }

    private boolean isFlutterHost() {
        // Decides which activity cast the navigate methods use; the hosted fragments are the same
        // either way.
        return requireActivity() instanceof FlutterViewActivity;
    }

    private void selectGroupThenRequest(CameraInfo entity, boolean autoConnect) {
        // If no group list is stored, Gson returns null and the dialog receives null.
        String resultData = (String) GlobalData.getData(Key.CCP_GROUPS, null);
        List<Group> groups = new Gson().fromJson(resultData, new TypeToken<List<Group>>() {

        }.getType());
        getDialogBuilder().createSelectGroupNotifyDialog(groups)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        controller.dismiss();
                        if (autoConnect)
                            navigateToHome();
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        SelectGroupNotifyDialogController groupController = (SelectGroupNotifyDialogController) controller;
                        String groupIdSelected = groupController.getSelectedGroupId();
                        if (groupIdSelected == null) {
                            LOG.info("groupIdSelected is null");
                            // A missing selection is handled exactly like Cancel, including the
                            // return home in auto-connect mode.
                            onNegativeClick(controller);
                            return;
                        }
                        LOG.debug("select group: " + groupIdSelected);
                        // The group is stored before the request so a later forced patch can read
                        // it from GlobalData.
                        GlobalData.putData(Key.SELECT_CAMERA_GROUP_ID, groupIdSelected);
                        controller.dismiss();
                        requestTxInfo(entity, autoConnect);
                    }
                })
                .showDialog();
    }

    private void requestTxInfo(CameraInfo entity, boolean autoConnect) {
        LOG.debug("getTxInfo");
        // Progress shown here is dismissed in onTxResponse when the reply arrives.
        showProgress(getDeviceLabel());
        AppConfig config = AppConfig.getInstance();
        String url = config.getBaseUrl() + config.getTxApi();
        // Builds the query string, for example
        // "smartphoneSerialNo=D&serial=S&modelname=M&acceptStatus=ready-registered".
        StringJoiner stringJoiner = new StringJoiner("&");
        stringJoiner.add("smartphoneSerialNo=" + CameraDataManager.getDeviceId(getContext(), false, false));
        stringJoiner.add("serial=" + entity.serialNo);
        stringJoiner.add("modelname=" + entity.modelName);
        stringJoiner.add("acceptStatus=ready-registered");

        // AsyncHttpRequest takes positional parameters: URL, then query, then access token.
        List<String> params = new ArrayList<>();
        params.add(url);
        params.add(stringJoiner.toString());
        params.add(accessToken);
        AsyncHttpRequest.get(params, createTxCallback(entity, autoConnect));
    }

    /**
     * Any exception, such as requireActivity failing on a detached fragment, is reported as not
     * granted.
     */
    private boolean hasBackgroundLocationPermission() {
        try {
            Context context = requireActivity();
            // Retrieve the permission status
            String permission = "android.permission.ACCESS_BACKGROUND_LOCATION";
            int result = ContextCompat.checkSelfPermission(context, permission);
            // Return whether the permission was granted
            return result == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            LOG.error("Failed to check background location permission", e);
            return false;
        }
    }

    private void checkBackgroundPermission() {
        if (!hasBackgroundLocationPermission()) {
            // The log tag is the literal "BaseFragment", not this class's name.
            LOG.debug("[{}] Requesting background location permission", "BaseFragment");
            // Ask the user to grant it from the app details settings
            showAppSettingsDialog();
        } else {
            LOG.debug("[{}] Background location permission already granted", "BaseFragment");
        }
    }

    /**
     * OK and cancel both open this app's details page in system settings, so closing the dialog
     * always leads there.
     */
    private void showAppSettingsDialog() {
        getDialogBuilder().createConfirmDialog().setIdMessage(ResourceIds2.backgroundLocationMessage)
                .setPositiveButtonRes(ResourceIds2.settings)
                .setNegativeVisibility(8)
                .setControllerListener(new NoOpControllerListener() {
                    private void openAppSettings() {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // A "package" URI naming this app selects its own details page.
                        intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        openAppSettings();
                        controller.dismissDialog(true);
                    }

                    @Override
                    public void onCancel(BaseDialogController controller) {
                        openAppSettings();
                        controller.dismissDialog(true);
                    }
                }).showDialog();
    }

    /**
     * The flag is set before the activity starts, so that the next onStart() call can tell the user went
     * to the tether settings from here.
     */
    private void launchTetherSettings() {
        Intent tetherSetting = new Intent(Intent.ACTION_MAIN);
        // Targets the tether settings screen of the system settings app by explicit class; if it
        // is missing, the exception is only logged, but the flag is already set, so the next
        // onStart still calls onTetherSet.
        tetherSetting.setClassName("com.android.settings", "com.android.settings.TetherSettings");
        tetherSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            isTetherDialogConfirmed = true;
            startActivity(tetherSetting);
        } catch (Exception e) {
            LOG.warn(e.getMessage(), e);
        }
    }

    /**
     * Hook for subclasses, called when tethering is declined outside auto-connect mode; by default
     * it only logs.
     */
    protected void onTetherCancel() {
        LOG.debug("onTetherCancel");
    }

    /**
     * Hook for subclasses, called from onStart after a return from tether settings; by default it
     * only logs.
     */
    protected void onTetherSet() {
        LOG.debug("onTetherSet");
    }

    @Override
    public void onStart() {
        // The flag is cleared before the hook runs and before super.onStart, so onTetherSet fires
        // once per trip to settings.
        if (isTetherDialogConfirmed) {
            isTetherDialogConfirmed = false;
            onTetherSet();
        }
        super.onStart();
    }

    /**
     * Shows the GPS confirmation once unless AppPreferences says it was already confirmed; OK
     * forwards to the optional listener, closes, then checks background location.
     */
    protected void confirmTetherSettings(BaseDialogController.ControllerListener listener) {
        if (AppPreferences.isGpsConfirm()) {
            // In the already-confirmed case neither the listener nor the background permission
            // check runs.
            LOG.debug("already confirmed");
            return;
        }
        getDialogBuilder().createConfirmDialog().setIdMessage(ResourceIds2.gpsConfirmMessage)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(0)
                .setNegativeVisibility(8)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        if (listener != null) {
                            listener.onPositiveClick(controller);
                        }
                        controller.dismiss();
                        // The permission check runs after dismissal, so the app-settings dialog
                        // may follow this one directly.
                        checkBackgroundPermission();
                    }
                }).showDialog();
    }

    /**
     * Both buttons forward to the optional listener first and close the dialog afterwards.
     */
    protected void showConfirmDialogWithCallback(BaseDialogController.ControllerListener listener) {
        getDialogBuilder().createConfirmDialog().setTitle(ResourceIds2.confirmTitle)
                .setIdMessage(ResourceIds2.confirmMessage)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(0)
                .setNegativeVisibility(0)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        if (listener != null) {
                            listener.onNegativeClick(controller);
                        }
                        controller.dismissDialog(true);
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        if (listener != null) {
                            listener.onPositiveClick(controller);
                        }
                        controller.dismissDialog(true);
                    }
                }).showDialog();
    }

    /**
     * Sends a PATCH to base + tx API + "/" + txId, adding "?force=true" when ignoreUrl is true.
     * Example: txId "abc" with ignoreUrl true targets ".../abc?force=true". The only caller shown
     * passes true.
     */
    private void patchTxInfo(boolean ignoreUrl, String txId, CameraInfo entity, boolean autoConnect) {
        showProgress(getDeviceLabel());
        LOG.debug("getPatchTxInfo(isForce: " + ignoreUrl + ")");
        AppConfig config = AppConfig.getInstance();
        String host = config.getBaseUrl() + config.getTxApi();
        String url = host + "/" + txId;
        if (ignoreUrl) {
            url += "?force=true";
        }
        if (ignoreUrl) {
            // A forced patch needs both login fields; without them progress is closed and the
            // login-missing dialog replaces the request.
            if (entity.loginId == null || entity.loginPassword == null) {
                dismissProgress();
                showConfirmDialog();
                return;
            }
        }
        Request bodyParams = new Request(null,
                entity.loginId,
                KeyStoreCipher.encryptCommon(entity.loginPassword).replaceAll("\n", ""),
                null,
                null,
                (String) GlobalData.getData(Key.SELECT_CAMERA_GROUP_ID, null),
                null);
        List<String> parameters = new ArrayList<>();
        parameters.add(url);
        parameters.add(new GsonBuilder().disableHtmlEscaping().create().toJson(bodyParams));
        parameters.add(accessToken);
        AsyncHttpRequest.patch(parameters, createPatchCallback(entity, autoConnect));
    }

    /**
     * Carries the entity, the auto-connect choice and the reply from an HTTP callback to the
     * handler as one message object.
     */
    private static class PendingMessage {
        final CameraInfo entity;
        final boolean autoConnect;
        final HttpResponseData response;

        private PendingMessage(CameraInfo entity,
                               boolean autoConnect, HttpResponseData response) {
            this.entity = entity;
            this.autoConnect = autoConnect;
            this.response = response;
        }
    }

    /**
     * Package-private, so only classes in this package can subclass it. The handler sends every
     * message to handleMessage2 on the main thread, whichever thread posts.
     */
    CameraSelectBaseFragment(boolean autoConnect) {
        this.autoConnect = autoConnect;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMessage2(msg);
            }
        };
    }

    /**
     * Values of Message.what that tell handleMessage2 which result handler to run.
     */
    private static final int MSG_TX_RESULT = 1;
    private static final int MSG_PATCH_TX = 2;
}
