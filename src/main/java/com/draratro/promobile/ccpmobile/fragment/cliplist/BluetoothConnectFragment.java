/*
 * Runs the screen shown after a camera is linked over Bluetooth: it fills the device name,
 * password and serial fields, registers the camera with the cloud and then moves on. When
 * isSavonaService or isSavonaLiteService is true, it first waits up to 10 seconds for a WebSocket
 * camera-status reply. On success it looks the transmitter up with a GET, then creates it with a
 * POST on 404, or updates it with a PATCH on 200 or on 403 (the 403 case needs a confirmation or a
 * force argument). Each success path, and the direct path for other services, ends in
 * onSettingCompleted. That method requests the job list and writes the camera record on worker
 * threads, then returns to the main-thread handler, where a 5-second delayed step or the Next
 * button leads home. Each error dialog disconnects and leaves through navigateNextStep instead.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;

import app.base.BaseActivity;

import app.bridge.FeatureProvider;
import app.bridge.LocationHandler;

import app.camera.ConnectionMethod;
import app.camera.GlobalData;

import app.binding.BluetoothConnectBinding;

import app.bluetooth.BluetoothConnector;

import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import resources.StringRes;

import app.bluetooth2.CdmAssociator;

import app.camera2.BluetoothCameraDevice;
import app.camera2.CameraCommandManager;
import app.camera2.DeviceSession;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.fragment.ConnectionFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.tx.Request;
import com.draratro.promobile.ccpmobile.common.models.api.tx.Response;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.IdNameEntity;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.camera_select.CameraSelectBaseFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectReadyListFragment2;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.UCMGetJobListTask;
import com.draratro.promobile.ccpmobile.task.module.device.CameraDataManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;
import com.draratro.promobile.ccpmobile.task.module.websocket.CCPWebSocketClientListener;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state is the main-thread handler, the two dialog fields and the submit button's enabled
 * state. Together they decide whether back presses act and whether the automatic advance is
 * scheduled.
 */
public class BluetoothConnectFragment extends ConnectionFragment {

    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(BluetoothConnectFragment.class);

    private BluetoothConnectBinding binding;
    /**
     * Set only by showConnectErrorDialog. Once non-null it stays set, so scheduleRetry never posts
     * the automatic advance afterwards. It also makes the back key a no-op while visible, and its
     * texts are refreshed on configuration change.
     */
    private BaseDialogController connectDialog;
    /**
     * Assigned by both HTTP error dialog overrides; like connectDialog, a non-null value blocks
     * scheduleRetry for the rest of this fragment's life.
     */
    private BaseDialogController errorDialog;
    /**
     * Read once in onViewCreated and passed as the third argument of every GET, POST and PATCH
     * request built here.
     */
    private String accessToken;
    /**
     * Taken from BluetoothConnector in onViewCreated; its name and address feed the input field
     * and the saved camera record.
     */
    private BluetoothCameraDevice bluetoothDevice;
    /**
     * Device state for bluetoothDevice; supplies the password shown in the form plus the SSH
     * credentials, fingerprint and firmware version stored in the database.
     */
    private DeviceSession cameraSetting;
    /**
     * Bound to the main looper, so work posted from the worker threads in requestJobList and
     * saveCameraToDatabase runs back on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept as one instance so removeCallbacks in onNextClicked and onDestroyView can match and
     * cancel exactly the delay posted by scheduleRetry.
     */
    final Runnable nextFragmentRunnable = this::onLoadCompleted;

    /**
     * Installed on the WebSocket listener singleton by registerWebSocketNotify and removed again
     * after the first reply or the timeout.
     */
    CCPWebSocketClientListener.IWebSocketCallback webSocketCallback = this::onConnectStatusReceived;
    /**
     * Posted for 10,000 ms when the camera notify is sent; cancelled by a reply or by
     * onDestroyView.
     */
    final Runnable cameraStatusTimeoutRunnable = this::onCameraStatusTimeout;
    /**
     * Reset to an empty string before each lookup, filled from the 200 body or the 403 body, and
     * appended to the PATCH URL.
     */
    private String transmitterId = "";

    /**
     * The casts let each method reference satisfy IWebApiCallback while the field is held as the
     * ITaskCallback that AsyncHttpRequest receives.
     */
    private final ITaskCallback getTxCallback = (IWebApiCallback) this::onGetTxResponse;
    private final ITaskCallback postTxCallback = (IWebApiCallback) this::onPostTxResponse;
    private final ITaskCallback patchTxCallback = (IWebApiCallback) this::onPatchTxResponse;

    /**
     * The back key acts only when nothing else owns the screen. It is ignored while a progress or
     * error dialog is shown, once the submit button is enabled, while a tethering address exists,
     * or while the host's disconnect dialog is visible.
     */
    private void registerBackPressCallback() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                log.info("back key pressed.");
                if (getProgressDialog() != null && getProgressDialog().isVisible()) {
                    return;
                }
                if (connectDialog != null && connectDialog.isVisible()) {
                    return;
                }
                if (errorDialog != null && errorDialog.isVisible()) {
                    return;
                }
                // The button is enabled only by onSettingCompleted, so after setup finishes,
                // leaving goes through Next rather than back.
                if (binding.submitButton.isEnabled()) {
                    return;
                }

                // A non-null tethering address means a tethered link is active, and back is
                // ignored then.
                if (NetworkUtils.getTetheringAddress() != null) {
                    return;
                }

                BaseDialogController ucmDisconnectDialog = getHostActivity().getUcmDisconnectDialog();
                if (ucmDisconnectDialog != null && ucmDisconnectDialog.isVisible()) {
                    return;
                }
                // Uses the same routing as the error dialogs, so back behaves like cancelling the
                // connection.
                navigateNextStep();
            }
        };
        // Registering with the fragment as lifecycle owner removes the callback automatically when
        // the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void setListeners() {
        // Next cancels the pending 5-second step and proceeds at once through onNextClicked.
        binding.submitButton.setOnClickListener(this::onNextClicked);
    }

    /**
     * Landscape variant: shows the divider and applies the landscape bottom margins to the submit
     * button and title.
     */
    private void showButtons() {
        binding.divider.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams paramsSubmitButton =
            (RelativeLayout.LayoutParams) binding.submitButton.getLayoutParams();
        paramsSubmitButton.bottomMargin =
            getResources().getDimensionPixelSize(DimenRes.submit_button_margin_landscape);

        RelativeLayout.LayoutParams paramsTitleView =
            (RelativeLayout.LayoutParams) binding.titleView.getLayoutParams();
        paramsTitleView.bottomMargin =
            getResources().getDimensionPixelSize(DimenRes.title_view_margin_landscape);
    }

    /**
     * Portrait variant: the divider becomes INVISIBLE, so it still takes up its layout space, and
     * the portrait margins are applied.
     */
    private void hideButtons() {
        binding.divider.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams paramsSubmitButton =
            (RelativeLayout.LayoutParams) binding.submitButton.getLayoutParams();
        paramsSubmitButton.bottomMargin =
            getResources().getDimensionPixelSize(DimenRes.submit_button_margin_portrait);

        RelativeLayout.LayoutParams paramsTitleView =
            (RelativeLayout.LayoutParams) binding.titleView.getLayoutParams();
        paramsTitleView.bottomMargin =
            getResources().getDimensionPixelSize(DimenRes.title_view_margin_portrait);
    }

    /**
     * Shared end of every successful registration path; the runnable passed in is the completion
     * step that finally runs on the main thread.
     */
    private void onSettingCompleted(Runnable runnable) {
        log.debug("## BluetoothConnectFragment.settingCompletedProcess ##");

        binding.titleView.setVisibility(View.VISIBLE);
        binding.submitButton.setEnabled(true);
        // Order of work: a new thread requests the job list and posts saveCameraThenRun to the
        // main queue. That step reads device data and starts a second thread to write the database
        // and start the CDM association. The result is posted back twice, so the given runnable
        // runs last, on the UI thread.
        runOnNewThread(() -> saveCameraThenRun(runnable));
    }

    /**
     * Schedules the automatic advance only if no connect or error dialog was ever created; the
     * fields are checked for null, not for visibility.
     */
    private void scheduleRetry() {
        if (connectDialog == null && errorDialog == null) {
            // 5000 ms delay; onNextClicked skips the wait and onDestroyView cancels it.
            handler.postDelayed(nextFragmentRunnable, 5000);
        }
    }

    /**
     * Handles a 403 from the transmitter lookup, where transmitterId has already been parsed from
     * the error body.
     */
    private void handleTxForbidden() {
        Boolean isForce = (Boolean) getSerializableArg(CameraSelectBaseFragment.KEY_IS_FORCE_TO_PATCH_TX_INFO);
        log.debug("txForbiddenError() isForce:{}", isForce);
        // A missing argument counts as false; true skips the dialog and sends the forced PATCH
        // right away.
        if (isForce != null && isForce) {
            patchTxInfo(true);
            return;
        }

        dismissProgress();
        getDialogBuilder()
            .createConfirmDialog()
            .setIdMessage(StringRes.transmitter_forbidden)
            .setPositiveButtonRes(StringRes.ok)
            .setNegativeButtonRes(StringRes.cancel)
            .setPositiveVisibility(View.VISIBLE)
            .setNegativeVisibility(View.VISIBLE)
            .setControllerListener(new NoOpControllerListener() {
                @Override
                public void onNegativeClick(BaseDialogController controller) {
                    // Cancel disconnects from the camera before routing away, so no
                    // half-registered link is left open.
                    createTask(UCMDisconnectTask.class).execute();
                    controller.dismissDialog();
                    navigateNextStep();
                }

                @Override
                public void onPositiveClick(BaseDialogController controller) {
                    controller.dismissDialog();
                    // OK retries the update with force=true on the same transmitterId.
                    patchTxInfo(true);
                }
            })
            .showDialog();
    }

    /**
     * Fetches the location feature of the HOME screen from the application's feature provider and
     * pushes both GPS flags to it.
     */
    private void updateLocationSettings(boolean usesGps, boolean canSendGps) {
        LocationHandler locationHandler =
            (LocationHandler)BaseApplication.getInstance()
                    .getFeatureProvider(BaseApplication.ScreenType.HOME)
                    .provideFeature(FeatureProvider.Feature.LOCATION);
        // Support and validation follow what the camera can send, while enable follows the user's
        // setting.
        locationHandler.notifySupport(canSendGps);
        locationHandler.notifyValidation(canSendGps);
        locationHandler.notifyEnable(usesGps);
        // Stores the user's GPS choice in preferences as well as telling the handler.
        AppPreferences.setGpsTransferSetting(usesGps);
    }

    /**
     * Request code passed to startIntentSenderForResult when the system's companion-device dialog
     * needs user approval.
     */
    private static final int CDM_REQUEST_CODE = 2;

    /**
     * CDM で BLE デバイスを事前承認する（Android 12+ のみ有効）。
     */
    private void associateCdm(String mac, String deviceName) {
        // Returns quietly where CDM is not supported, as the log line states, so the rest of the
        // save flow is unaffected.
        if (!CdmAssociator.isCdmSupported()) {
            log.debug("CDM not available (API < 31)");
            return;
        }
        // A null or empty address cannot be associated; the step is skipped and the callback chain
        // in saveCameraToDatabase still proceeds.
        if (mac == null || mac.isEmpty()) {
            log.debug("CDM associate skipped: no MAC address");
            return;
        }

        // Called from the database worker thread, so the association call is posted to the main
        // looper.
        handler.post(() -> associateDevice(mac, deviceName));
    }

    /**
     * Exit routing in priority order: QR Bluetooth flow to the app home, auto-connect to home
     * without GPS, history to the camera history, otherwise the connect-ready screen.
     */
    private void navigateNextStep() {
        if (isCameraQrBt()) {
            openFlutterHome();
            return;
        }

        if (isAutoConnect()) {
            displayHome(false);
            return;
        }

        if (isFromHistory()) {
            openCameraHistory();
            return;
        }

        navigateToConnectScreen();
    }

    private void registerWebSocketNotify() {
        // The callback is installed before the notify is sent, so a reply arriving at once still
        // finds a listener.
        CCPWebSocketClientListener.getInstance().setCallback(webSocketCallback);
        // Sends model name and serial from GlobalData; either may be null if the keys were never
        // set.
        CreateNotifyData.notifyConnectCamera(
            (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, null),
            (String) GlobalData.getData(Key.DEVICE_SERIAL, null));
        // set timer(10s)
        handler.postDelayed(cameraStatusTimeoutRunnable, 10 * 1000L);
    }

    /**
     * Passes the incoming "fragment params" map through unchanged, even if it is null.
     */
    private void openBluetoothListFragment() {
        HashMap<String, Serializable> params =
            ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params"));
        ConnectReadyListFragment2 fragment = new ConnectReadyListFragment2();
        // Both activity types expose setFragment with the same arguments, so only the cast differs
        // between branches.
        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity())
                .setFragment(
                    fragment,
                    params,
                    "ConnectReadyBluetoothListFragment");
        } else {
            ((BaseActivity) requireActivity())
                .setFragment(
                    fragment,
                    params,
                    "ConnectReadyBluetoothListFragment");
        }
    }

    /**
     * Opens the tabbed connect-ready screen, choosing the starting tab from the history flag
     * stored in GlobalData.
     */
    private void openConnectReadyTab() {
        HashMap<String, Serializable> params =
            ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params"));
        // A missing params map is replaced so the tab key can still be added.
        if (params == null) {
            params = new HashMap<>();
        }
        // Set tab type to open on ConnectReady screen.
        // If history was used, the History tab, otherwise the Bluetooth tab should be opened.
        if ((Boolean) GlobalData.getData(Key.BLE_CAMERA_CONNECT_HISTORY_FLAG, false)) {
            params.put("current tab", "History");
        } else {
            params.put("current tab", "Bluetooth");
        }
        ConnectReadyTabFragment fragment = new ConnectReadyTabFragment();

        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity())
                .setFragment(
                    fragment,
                    params,
                    "ConnectReadyTabFragment");
        } else {
            ((BaseActivity) requireActivity())
                .setFragment(
                    fragment,
                    params,
                    "ConnectReadyTabFragment");
        }
    }

    /**
     * Looks up this phone's transmitter for the connected camera. The response goes to
     * onGetTxResponse, which decides between POST, PATCH and the forbidden handling.
     */
    private void fetchTransmitterInfo() {
        showProgress("BluetoothConnectFragment");
        AppConfig config = AppConfig.getInstance();
        String url = config.getBaseUrl() + config.getTxApi();

        // Builds a query such as
        // smartphoneSerialNo=D1&serial=S1&modelname=M1&acceptStatus=ready-registered, with values
        // inserted as they are.
        StringJoiner sj =
            new StringJoiner("&");
        sj.add("smartphoneSerialNo=" + CameraDataManager.getDeviceId(getContext(), false, false));
        sj.add("serial=" + GlobalData.getData(Key.DEVICE_SERIAL, null));
        sj.add("modelname=" + GlobalData.getData(Key.DEVICE_MODEL_NAME, null));
        sj.add("acceptStatus=" + "ready-registered");
        // AsyncHttpRequest reads the list positionally: URL, query or body, then access token.
        List<String> args = new ArrayList<>();

        args.add(url);
        args.add(sj.toString());
        args.add(accessToken);
        // Cleared so a stale id from an earlier lookup cannot reach the PATCH URL.
        transmitterId = "";
        AsyncHttpRequest.get(args, getTxCallback);
    }
    /**
     * Only landscape and portrait change the layout; any other orientation value leaves the
     * margins as they are.
     */
    private void adjustLayoutForOrientation(int orientation) {
        log.debug("initLayout orientation = " + orientation);
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                showButtons();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                hideButtons();
                break;
        }
    }

    /**
     * Runs from the handler after the fragment may have been detached, so attachment is checked
     * before requireContext is called.
     */
    private void associateDevice(String mac, String deviceName) {
        if (!isAdded() || getActivity() == null) {
            log.debug("CDM associate skipped: fragment not attached");
            return;
        }
        try {
            // Every outcome is only logged except a required user action, and no result feeds back
            // into the connect flow.
            CdmAssociator.associate(requireContext(), mac, deviceName,
                new CdmAssociator.AssociationCallback() {
                    @Override
                    public void onAssociated() {
                        log.info("CDM association completed for {}", mac);
                    }

                    @Override
                    public void onError(String message) {
                        log.warn("CDM association failed for {}: {}", mac, message);
                    }

                    @Override
                    public void onUserActionRequired(android.content.IntentSender intentSender) {
                        // The system approval dialog is launched only if the fragment is still
                        // attached; its result returns to the activity under CDM_REQUEST_CODE.
                        try {
                            if (isAdded() && getActivity() != null) {
                                requireActivity().startIntentSenderForResult(
                                    intentSender, CDM_REQUEST_CODE, null, 0, 0, 0);
                            }
                        } catch (android.content.IntentSender.SendIntentException e) {
                            log.warn("Failed to start CDM association dialog", e);
                        }
                    }
                });
        } catch (Exception e) {
            // Any exception from the association call is caught and logged, so a CDM failure never
            // interrupts saving or navigation.
            log.warn("CDM associate call failed (manifest/feature issue?)", e);
        }
    }

    /**
     * Handles the first WebSocket reply after the connect notify: "OK" leads to the transmitter
     * lookup, any other status to the connect error dialog.
     */
    private void onConnectStatusReceived(JSONObject data) {
        // The timeout is cancelled first so it cannot fire as well once a reply has arrived.
        handler.removeCallbacks(cameraStatusTimeoutRunnable);
        // a missing status counts as an error
        boolean bError = true;
        if (!data.isNull("status")) {
            try {
                String status = data.getString("status");
                bError = !status.equals("OK");
            } catch (JSONException e) {
                log.warn(e.getMessage(), e);
                bError = false;
            }
        }

        // The listener is one-shot; later messages no longer reach this fragment.
        CCPWebSocketClientListener.getInstance().removeCallback();
        if (bError) {
            showConnectErrorDialog();
        } else {
            // get transmitter id
            fetchTransmitterInfo();
        }
    }

    /**
     * Fires 10 seconds after the notify if no reply came; it detaches the listener so a late reply
     * is ignored.
     */
    private void onCameraStatusTimeout() {
        log.debug("Set Camera Status TimeOut.");
        CCPWebSocketClientListener.getInstance().removeCallback();
        // connection failed
        handler.post(this::showConnectErrorDialog);
    }

    /**
     * Shows the connection failure message with only an OK button; the stored dialog also stops
     * scheduleRetry and the back key.
     */
    private void showConnectErrorDialog() {
        dismissProgress();
        connectDialog = getDialogBuilder()
            .createConfirmDialog()
            .setIdMessage(StringRes.camera_connect_error)
            .setPositiveButtonRes(StringRes.ok)
            .setPositiveVisibility(View.VISIBLE)
            .setNegativeVisibility(View.GONE)
            .setControllerListener(new NoOpControllerListener() {
                @Override
                public void onPositiveClick(BaseDialogController controller) {
                    // OK disconnects from the camera and leaves through navigateNextStep.
                    createTask(UCMDisconnectTask.class).execute();
                    controller.dismissDialog();
                    navigateNextStep();
                }
            });
        connectDialog.showDialog();
    }

    /**
     * Routes on the GET status. A null response shows a communication error, 404 creates the
     * transmitter, 200 updates it, and 403 goes to the forbidden handling. Any other code closes
     * progress and reports the HTTP error.
     */
    private void onGetTxResponse(HttpResponseData data, Object param) {
        log.debug("getTxCallBack");
        Gson gson;
        try {
            if (data == null) {
                showErrorDialogByRes(StringRes.communication_error);
                return;
            }

            if (HttpURLConnection.HTTP_NOT_FOUND == data.getCode()) {
                // Unregisters this fragment's task callbacks before the POST is sent.
                TaskManager.getInstance().unregisterTaskCallBack(this);
                postTransmitter();
                return;
            } else if (HttpURLConnection.HTTP_OK == data.getCode()) {
                // The id from the 200 body becomes transmitterId for a non-forced PATCH.
                gson = new Gson();
                Response res = gson.fromJson(data.getResponseBody(), Response.class);
                transmitterId = res.getId();
                patchTxInfo(false);
                return;
            } else if (HttpURLConnection.HTTP_FORBIDDEN == data.getCode()) {
                // On 403 the id is read from the error body, so a forced PATCH can target it.
                transmitterId = BaseFragment.parseTxId(data.getResponseBody());
                handleTxForbidden();
                return;
            }

            dismissProgress();
            // Reached only for codes other than 200, 403 and 404.
            handleHttpErrorSilent(data.getCode(), data.getErrorCode(), StringRes.communication_error);
        } catch (JsonSyntaxException e) {
            // A body that is not valid JSON ends in the same communication error dialog as a null
            // response.
            log.warn("returned not JSON. access failed.", e);
            showErrorDialogByRes(StringRes.communication_error);
        }
    }

    /**
     * Result of creating the transmitter: 201 or 200 counts as success, anything else is shown as
     * an HTTP error.
     */
    private void onPostTxResponse(HttpResponseData data, Object param) {
        log.debug("postTxCallBack");
        dismissProgress();
        Gson gson;
        try {
            if (data == null) {
                showErrorDialogByRes(StringRes.communication_error);
            } else if (HttpURLConnection.HTTP_CREATED == data.getCode() || HttpURLConnection.HTTP_OK == data.getCode()) {
                gson = new Gson();
                // The body is parsed although the result is not read, so a malformed body reaches
                // the JSON error branch instead of completing setup.
                Response res = gson.fromJson(data.getResponseBody(), Response.class);
                onSettingCompleted(this::onPostTxCompleted);
            } else {
                handleHttpErrorAlways(data.getCode(), data.getErrorCode(), StringRes.communication_error);
            }
        } catch (JsonSyntaxException e) {
            log.warn("returned not JSON. access failed.", e);
            showErrorDialogByRes(StringRes.communication_error);
        }
    }

    /**
     * Completion step after a POST: closes progress and schedules the 5-second advance unless a
     * dialog was created.
     */
    private void onPostTxCompleted() {
        dismissProgress();
        scheduleRetry();
    }

    /**
     * Result of updating the transmitter: only 200 counts as success.
     */
    private void onPatchTxResponse(HttpResponseData data, Object param) {
        dismissProgress();
        Gson gson;
        try {
            if (data == null) {
                showErrorDialogByRes(StringRes.communication_error);
                return;
            } else if (HttpURLConnection.HTTP_OK == data.getCode()) {
                gson = new Gson();
                Response res = gson.fromJson(data.getResponseBody(), Response.class);
                // Same completion chain as the POST path, but ending in onPatchTxCompleted.
                onSettingCompleted(this::onPatchTxCompleted);
                return;
            }

            dismissProgress();
            handleHttpErrorAlways(data.getCode(), data.getErrorCode(), StringRes.communication_error);
        } catch (JsonSyntaxException e) {
            log.warn("returned not JSON. access failed.", e);
            showErrorDialogByRes(StringRes.communication_error);
        }
    }

    /**
     * Completion step after a PATCH, identical in effect to onPostTxCompleted.
     */
    private void onPatchTxCompleted() {
        dismissProgress();
        scheduleRetry();
    }

    /**
     * Completion step for services that skip the WebSocket and transmitter steps entirely.
     */
    private void onRegisterComplete() {
        dismissProgress();
        scheduleRetry();
    }

    /**
     * Runs when the delayed step posted by scheduleRetry fires, after 5000 ms.
     */
    private void onLoadCompleted() {
        log.debug("After 10 seconds, move on to the next fragment.");
        proceedAfterDelay();
    }

    /**
     * Runs on the worker thread from runOnNewThread; executeSync blocks that thread until the job
     * list task returns.
     */
    private void requestJobList(Runnable runnable) {
        TaskManager taskManager = TaskManager.getInstance();
        // Without a UCM connection the request is skipped and only an error is logged; the chain
        // still continues.
        if (BaseApplication.getInstance().getCameraModel().isUCMConnected()) {
            log.debug("Job list acquisition request");
            taskManager.createTask(UCMGetJobListTask.class).executeSync();
        }
        else {
            log.error("savona not connected");
        }
        log.error("requestGetTransferJobList: end");

        // Posting at the front of the main queue runs the next step ahead of messages already
        // waiting.
        handler.postAtFrontOfQueue(() -> {
            runnable.run();
        });
    }

    /**
     * Runs on a worker thread and inserts or updates the camera row for the current service type.
     * It then starts CDM association and posts the runnable to the main queue.
     */
    private void saveCameraToDatabase(String modelName, String serial, String address, String ssid, CameraModel cm, Runnable runnable) {
        // Falls back to an empty user id if none is stored.
        String userId = (String) GlobalData.getData(Key.CCP_USER_ID, "");
        long registDate = System.currentTimeMillis();
        // Group-type services keep SSH login data and the selected group on the camera row itself.
        if (CloudServiceManager.isGroupService() ||
            CloudServiceManager.isSavonaService() ||
            CloudServiceManager.isSavonaLiteService()) {
            UnifyDatabase db = UnifyDatabase.getDatabase(requireContext());
            // An existing history row is updated in place; null means this camera is saved for the
            // first time.
            CameraInfo cameraInfo = getHistoryInfo();
            String groupId = (String) GlobalData.getData(Key.SELECT_CAMERA_GROUP_ID, null);

            if (cameraInfo == null) {
                cameraInfo = new CameraInfo();
                cameraInfo.userId = userId;
                // The display name comes from the Bluetooth device only when the row is new;
                // updates keep the stored name.
                cameraInfo.displayName = bluetoothDevice.getDeviceName();
                cameraInfo.modelName = modelName;
                cameraInfo.serialNo = serial;
                cameraInfo.fingerPrint = cameraSetting.getSshInfo().getSshFingerprint();
                cameraInfo.serverNumber = getBtSetting().getServerNum();
                cameraInfo.clipAutoTransfer = getBtSetting().getAutoSetting();
                cameraInfo.uploadClipType = getBtSetting().getRecord();

                cameraInfo.btAddress = address;
                cameraInfo.loginId = cameraSetting.getSshInfo().getSshId();
                cameraInfo.loginPassword = cameraSetting.getSshInfo().getSshPass();
                cameraInfo.groupId = groupId;
                cameraInfo.lastUpdatedDate = registDate;
                cameraInfo.cameraModel = getCameraModel();
                cameraInfo.autoConnect = isAutoConnectEnabled();
                cameraInfo.enableGps = isGpsEnabled();
                cameraInfo.useGps = isUseGps();
                cameraInfo.useUsb = isUseUsb();
                // The service type is written only on insert; updates leave the stored value.
                cameraInfo.serviceType = ServiceEntity.currentServiceType().value;

                cameraInfo.cameraConnType = ConnectionMethod.Bluetooth;
                cameraInfo.fwVersion = cameraSetting.getFirmwareVersion();

                // The insert happens before the row is handed to the camera model, so the model
                // always holds a persisted record.
                db.cameraInfoDao().insert(cameraInfo);
                cm.setCameraInfo(cameraInfo);
                // GPS settings follow the saved row's useGps together with what the camera model
                // reports it can send.
                updateLocationSettings(cameraInfo.useGps, cm.canSendGPS());

                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, cameraInfo.displayName);
            } else {
                // Update path: the same fields are refreshed except displayName and serviceType.
                cameraInfo.userId = userId;
                cameraInfo.modelName = modelName;
                cameraInfo.serialNo = serial;
                cameraInfo.fingerPrint = cameraSetting.getSshInfo().getSshFingerprint();
                cameraInfo.serverNumber = getBtSetting().getServerNum();
                cameraInfo.clipAutoTransfer = getBtSetting().getAutoSetting();
                cameraInfo.uploadClipType = getBtSetting().getRecord();

                cameraInfo.btAddress = address;
                cameraInfo.loginId = cameraSetting.getSshInfo().getSshId();
                cameraInfo.loginPassword = cameraSetting.getSshInfo().getSshPass();
                cameraInfo.groupId = groupId;
                cameraInfo.lastUpdatedDate = registDate;
                cameraInfo.cameraModel = getCameraModel();
                cameraInfo.cameraConnType = ConnectionMethod.Bluetooth;
                cameraInfo.fwVersion = cameraSetting.getFirmwareVersion();
                cameraInfo.autoConnect = isAutoConnectEnabled();
                cameraInfo.enableGps = isGpsEnabled();
                cameraInfo.useGps = isUseGps();
                cameraInfo.useUsb = isUseUsb();

                db.cameraInfoDao().update(cameraInfo);
                cm.setCameraInfo(cameraInfo);
                updateLocationSettings(cameraInfo.useGps, cm.canSendGPS());
                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, cameraInfo.displayName);
            }
        } else if (CloudServiceManager.isAccountService()) {
            // Account services store the file request code on the row and keep encrypted login
            // data in a separate IdNameEntity row.
            String requestCode = AppPreferences.getFileRequestCode();
            UnifyDatabase db = UnifyDatabase.getDatabase(requireContext());
            CameraInfo cameraInfo = getHistoryInfo();

            // The login data is parsed from JSON kept in GlobalData; a missing entry makes
            // fromJson return null.
            LoginSettingData loginSettingData = new Gson().fromJson((String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null), LoginSettingData.class);
            // Both values are encrypted with the KeyStore AES helper; newline characters are
            // stripped from the password ciphertext only.
            String userId1 = KeyStoreCipher.encryptKeyStoreAes(loginSettingData.getUserName());
            String password = KeyStoreCipher.encryptKeyStoreAes(loginSettingData.getPassword()).replaceAll("\n", "");

            if (cameraInfo == null) {
                cameraInfo = new CameraInfo();

                cameraInfo.userId = userId;
                cameraInfo.fileRequestCode = requestCode;
                cameraInfo.displayName = bluetoothDevice.getDeviceName();
                cameraInfo.modelName = modelName;
                cameraInfo.serialNo = serial;
                cameraInfo.fingerPrint = cameraSetting.getSshInfo().getSshFingerprint();
                cameraInfo.serverNumber = getBtSetting().getServerNum();
                cameraInfo.clipAutoTransfer = getBtSetting().getAutoSetting();
                cameraInfo.uploadClipType = getBtSetting().getRecord();

                cameraInfo.btAddress = address;
                cameraInfo.lastUpdatedDate = registDate;
                cameraInfo.cameraModel = getCameraModel();
                cameraInfo.autoConnect = isAutoConnectEnabled();
                cameraInfo.enableGps = isGpsEnabled();
                cameraInfo.useGps = isUseGps();
                cameraInfo.useUsb = isUseUsb();
                cameraInfo.serviceType = ServiceEntity.currentServiceType().value;
                cameraInfo.cameraConnType = ConnectionMethod.Bluetooth;
                cameraInfo.fwVersion = cameraSetting.getFirmwareVersion();

                // The row id returned by the insert links the new IdNameEntity to this camera.
                long cameraId = db.cameraInfoDao().insert(cameraInfo);
                cm.setCameraInfo(cameraInfo);
                updateLocationSettings(cameraInfo.useGps, cm.canSendGPS());

                IdNameEntity idName = new IdNameEntity();
                idName.rowId = cameraId;
                idName.userId = userId1;
                idName.name = password;
                idName.serviceType = ServiceEntity.currentServiceType().value;

                db.idNameDao().insert(idName);
                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, cameraInfo.displayName);

            } else {
                // Update path for account services; as in the other branch, displayName and
                // serviceType are left unchanged.
                cameraInfo.userId = userId;
                cameraInfo.modelName = modelName;
                cameraInfo.serialNo = serial;
                cameraInfo.fingerPrint = cameraSetting.getSshInfo().getSshFingerprint();
                cameraInfo.serverNumber = getBtSetting().getServerNum();
                cameraInfo.clipAutoTransfer = getBtSetting().getAutoSetting();
                cameraInfo.uploadClipType = getBtSetting().getRecord();

                cameraInfo.btAddress = address;
                cameraInfo.lastUpdatedDate = registDate;
                cameraInfo.cameraModel = getCameraModel();
                cameraInfo.cameraConnType = ConnectionMethod.Bluetooth;
                cameraInfo.fwVersion = cameraSetting.getFirmwareVersion();
                cameraInfo.autoConnect = isAutoConnectEnabled();
                cameraInfo.enableGps = isGpsEnabled();
                cameraInfo.useGps = isUseGps();
                cameraInfo.useUsb = isUseUsb();

                // No change to device Name

                db.cameraInfoDao().update(cameraInfo);
                cm.setCameraInfo(cameraInfo);
                updateLocationSettings(cameraInfo.useGps, cm.canSendGPS());
                // The credential row is looked up by camera id and updated only if it exists; none
                // is created here.
                IdNameEntity idName = db.idNameDao().findByCameraId(cameraInfo.id);
                if (idName != null) {
                    idName.userId = userId1;
                    idName.name = password;
                    db.idNameDao().update(idName);
                }
                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, cameraInfo.displayName);
            }
        }

        // Runs for every service type, including one matching neither branch, in which case
        // nothing is written to the database; the model name is used as the CDM device name.
        associateCdm(address, modelName);

        log.error("saveCameraToDatabase: end");

        handler.postAtFrontOfQueue(() -> {
            runnable.run();
        });
    }

    /**
     * Wraps the completion so that, once the save finishes, it is posted to the main queue one
     * more time through postRunnable.
     */
    private void saveCameraThenRun(Runnable runnable) {
        saveCameraAsync(() ->  this.postRunnable(runnable));
    }

    private void postRunnable(Runnable runnable) {
        handler.postAtFrontOfQueue(runnable);
    }

    /**
     * Chooses the tabbed screen when the multi-fragment layout is used, otherwise the Bluetooth
     * list on its own.
     */
    private void navigateToConnectScreen() {
        if (isMultiFragmentUse()) {
            openConnectReadyTab();
        } else {
            openBluetoothListFragment();
        }
    }

    /**
     * Forward exit used by the delayed step and by Next: the QR Bluetooth flow opens the app home,
     * anything else finishes auto-connect.
     */
    private void proceedAfterDelay() {
        if (isCameraQrBt()) {
            openFlutterHome();
            return;
        }
        autoConnectNext();
    }

    private void autoConnectNext() {
        // Clears the auto-connecting flag before leaving, so later screens do not see a connect
        // still in progress.
        GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, false);
        displayHome(isUseGps());
    }

    /**
     * Updates the existing transmitter. A forced call adds force=true, which the 403 path uses
     * after confirmation or when the force argument is set.
     */
    private void patchTxInfo(boolean isForce) {
        log.debug("patchTxInfo(isForce: " + isForce + ")");
        showProgress("Progress Dialog");
        AppConfig config = AppConfig.getInstance();
        // For example, with id T1 the URL is base + tx API + "/T1", and "/T1?force=true" when
        // forced.
        String url = config.getBaseUrl() + config.getTxApi() + "/" + transmitterId;
        if (isForce) {
            url += "?force=true";
        }

        Gson gson;
        LoginSettingData loginSettingData = new Gson().fromJson((String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null), LoginSettingData.class);

        // Only the user name, encrypted password and selected group are sent; mode, model, serial
        // and status stay null.
        Request json = new Request(
            null,
            loginSettingData.getUserName(),
            KeyStoreCipher.encryptCommon(loginSettingData.getPassword()).replaceAll("\n", ""),
            null,
            null,
            (String) GlobalData.getData(Key.SELECT_CAMERA_GROUP_ID, null),
            null
        );

        List<String> args = new ArrayList<>();
        args.add(url);
        gson = new GsonBuilder().disableHtmlEscaping().create();
        args.add(gson.toJson(json));
        args.add(accessToken);
        AsyncHttpRequest.patch(args, patchTxCallback);
    }

    /**
     * Creates the transmitter after a 404, asking the server to assign a name through
     * autoname=true.
     */
    private void postTransmitter() {
        showProgress("Progress Dialog");
        AppConfig config = AppConfig.getInstance();
        String url = config.getBaseUrl() + config.getTxApi() + "?autoname=true";

        Gson gson;
        LoginSettingData loginSettingData = new Gson().fromJson((String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null), LoginSettingData.class);
        String cameraMode = "transmitter";
        // Unlike the PATCH body, this one carries the "transmitter" mode, model, serial and a
        // "registered" status.
        Request json = new Request(
            cameraMode,
            loginSettingData.getUserName(),
            KeyStoreCipher.encryptCommon(loginSettingData.getPassword()).replaceAll("\n", ""),
            (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, null),
            (String) GlobalData.getData(Key.DEVICE_SERIAL, null),
            (String) GlobalData.getData(Key.SELECT_CAMERA_GROUP_ID, null),
            "registered"
        );

        List<String> args = new ArrayList<>();
        args.add(url);
        gson = new GsonBuilder().disableHtmlEscaping().create();
        args.add(gson.toJson(json));
        args.add(accessToken);
        AsyncHttpRequest.post(args, postTxCallback);
    }

    /**
     * Starts the first worker thread of the completion chain described at onSettingCompleted.
     */
    private void runOnNewThread(Runnable runnable) {
        new Thread(() -> {
            requestJobList(runnable);
        }).start();
    }

    /**
     * Re-applies every localized string after a configuration change. The progress title is
     * refreshed only if progress is showing, and the connect error dialog only if it is visible.
     */
    private void updateTexts() {
        if (getProgressDialog() != null && getProgressDialog().isVisible()) {
            showProgress(getString(StringRes.bluetooth_connect_title));
        }
        // The binding is null once the view is destroyed, so the view texts are skipped then.
        if (binding != null) {
            binding.helperView.setText(StringRes.bluetooth_connect_helper);
            binding.counterView.setText(StringRes.bluetooth_connect_counter);
            binding.hintView.setText(StringRes.bluetooth_connect_hint);

            binding.deviceNameLayout.setHint(StringRes.device_name);
            binding.deviceNameInput.setHint(StringRes.device_name);

            binding.passwordLayout.setHint(StringRes.password);
            binding.passwordInput.setHint(StringRes.password);

            binding.serialLayout.setHint(StringRes.serial_number);
            binding.serialInput.setHint(StringRes.serial_number);

            binding.submitButton.setText(StringRes.next);
            binding.titleView.setText(StringRes.setting_completed);
        }

        if (connectDialog != null && connectDialog.isVisible()) {
            ((ConfirmDialog) connectDialog).setIdMessage(StringRes.camera_connect_error);
            ((ConfirmDialog) connectDialog).setPositiveButtonRes(StringRes.ok);
        }
    }

    /**
     * Reads the model, serial, SSID, address and camera model on the calling thread, then writes
     * them to the database on a new thread.
     */
    private void saveCameraAsync(Runnable runnable) {
        log.debug("saveCameraToDatabase");

        String model_name = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, "");
        String serial = (String) GlobalData.getData(Key.DEVICE_SERIAL, "");
        String ssid = CameraCommandManager.getInstance().getDeviceState(bluetoothDevice).getSsid();
        String mac_addr = bluetoothDevice.getAddress();
        CameraModel cm = BaseApplication.getInstance().getCameraModel();
        // Save camera information
        new Thread(() -> {
            saveCameraToDatabase(model_name, serial, mac_addr, ssid, cm, runnable);
        }).start();
    };

    /**
     * Always allows leaving; the back key itself is filtered by the callback from
     * registerBackPressCallback.
     */
    @Override
    public boolean allowBackNavigation() {
        return true;
    }

    /**
     * A Bluetooth disconnect before leaving follows the same routing as cancelling.
     */
    @Override
    public void onPrepareExit() {
        log.debug("onBtDisconnect");
        navigateNextStep();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The content options used by the base fragment for this screen.
     */
    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        return new BaseFragment.ContentOption[] {
            BaseFragment.ContentOption.CONTENTS_WITHOUT_CONNECT,
            BaseFragment.ContentOption.OPTION_HEADER
        };
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_bluetooth_connect;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sets up the form with the connected device's data, then starts one of two registration flows
     * depending on the service type.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        log.info("onViewCreated");

        // Set here and cleared in onDestroyView(), so it is valid only while the view exists.
        binding = BluetoothConnectBinding.bind(view);
        setListeners();
        accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);

        showProgress(getString(StringRes.bluetooth_connect_title));

        // The header back button stays hidden; leaving goes through the key handler, Next or a
        // dialog.
        getScreenController().setButtonVisible("back", false);
        // Title hidden and Next disabled until onSettingCompleted; while disabled, the back key
        // can still route away.
        binding.titleView.setVisibility(View.INVISIBLE);
        binding.submitButton.setEnabled(false);

        // The device and its state must already exist here; their values fill the form directly.
        bluetoothDevice = BluetoothConnector.INSTANCE.getBluetoothDevice();
        cameraSetting = CameraCommandManager.getInstance().getDeviceState(bluetoothDevice);
        // setting  texts
        binding.deviceNameInput.setText(bluetoothDevice.getDeviceName());
        binding.passwordInput.setText(cameraSetting.getPassword());
        binding.serialInput.setText((String) GlobalData.getData(Key.DEVICE_SERIAL, ""));

        // requireNonNull throws if the fragment has no context at this point.
        adjustLayoutForOrientation(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation);
        registerBackPressCallback();

        showProgress("BluetoothConnectFragment");
        // Services for which isSavonaService or isSavonaLiteService is true wait for the camera
        // status over the WebSocket; all others go straight to the save chain.
        if (CloudServiceManager.isSavonaService() || CloudServiceManager.isSavonaLiteService()) {
            registerWebSocketNotify();
        }
        else {
            onSettingCompleted(this::onRegisterComplete);
        }
    }

    /**
     * Replaces the base error dialog so that OK disconnects and leaves; storing it also blocks the
     * automatic advance.
     */
    @Override
    protected void showErrorDialogByRes(int resId) {
        log.info("HttpError");
        dismissProgress();
        errorDialog = getDialogBuilder()
            .createConfirmDialog()
            .setIdMessage(resId)
            .setPositiveButtonRes(StringRes.ok)
            .setPositiveVisibility(View.VISIBLE)
            .setNegativeVisibility(View.INVISIBLE)
            .setControllerListener(new NoOpControllerListener() {
                @Override
                public void onPositiveClick(BaseDialogController controller) {
                    createTask(UCMDisconnectTask.class).execute();
                    controller.dismissDialog();
                    navigateNextStep();
                }
            });
        errorDialog.showDialog();
    }

    /**
     * Same behaviour for HTTP errors, with the message built from status code, error code and
     * extra text.
     */
    @Override
    protected void showHttpErrorAlert(int statusCode, int errCode, String extra) {
        log.info("HttpError");
        errorDialog = getDialogBuilder()
            .createConfirmDialog()
            .setHttpMessage(statusCode, errCode, extra)
            .setPositiveButtonRes(StringRes.ok)
            .setPositiveVisibility(View.VISIBLE)
            .setNegativeVisibility(View.GONE)
            .setControllerListener(new NoOpControllerListener() {
                @Override
                public void onPositiveClick(BaseDialogController controller) {
                    createTask(UCMDisconnectTask.class).execute();
                    controller.dismissDialog();
                    navigateNextStep();
                }
            });
        errorDialog.showDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        log.debug("onConfigurationChanged " + newConfig.orientation);
        // Texts are refreshed before the layout is adjusted, so strings and margins both match the
        // new configuration.
        updateTexts();
        adjustLayoutForOrientation(newConfig.orientation);
    }

    /**
     * Cancels the pending delayed step so it cannot run a second time after this immediate
     * advance.
     */
    public void onNextClicked(View view) {
        handler.removeCallbacks(nextFragmentRunnable);
        proceedAfterDelay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both delayed runnables are removed so neither runs against a destroyed view.
        handler.removeCallbacks(nextFragmentRunnable);
        handler.removeCallbacks(cameraStatusTimeoutRunnable);
        // Cleared after the callbacks are removed; later code checks it for null.
        binding = null;
    }
}
