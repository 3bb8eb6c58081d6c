/*
 * Lists previously connected cameras and reconnects to the one the user taps. In QR Bluetooth mode
 * it instead reconnects, as soon as the view is created, to the camera stored in GlobalData. The
 * active cloud service picks the list and the working field: guest, C3pX and C3p use btCamera, and
 * Ci uses mtpCamera. A camera with a Bluetooth address goes through BluetoothConnector, then a
 * device-data read, then, for models that are not QR-BT, an FTP-on write; other cameras go to the
 * extended MTP screens, an offline QR setup, a local-database QR setup or a tx access-status
 * request over HTTP. The HTTP, offline and database QR paths store a QRCodeResult JSON in
 * GlobalData and send a message to ftpHandler, as does the FTP-write path, and the handler
 * navigates once its activity and arguments are set; the QR-BT and extended MTP paths navigate
 * directly. Most dialogs are kept in fields so back presses and configuration changes can act on
 * whichever one is visible.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist.tabs;

import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.DeleteConfirmDialog;
import app.dialog.InputTextDialog;
import app.dialog.NoOpControllerListener;
import app.dialog.SelectGroupNotifyDialogController;

import app.bluetooth.BluetoothConnector;

import app.callback.ConnectResultCallback;

import app.base.BaseActivity;

import app.camera.GlobalData;
import app.camera.ScreenId;

import app.binding.DetailPanelBinding;

import app.roleview.RoleViewFactory;

import app.swipe.SwipeButtonCallback;

import app.util.Threads;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.resources2.DimenRes;
import res.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import app.camera2.BleCameraUtils;
import app.camera2.BluetoothCameraDevice;
import app.camera2.BluetoothError;
import app.camera2.CameraCommandManager;
import app.camera2.CameraErrorCode;
import app.camera2.CommandError;
import app.camera2.DeviceDataResult;
import app.camera2.FtpConnectMethod;
import app.camera2.FtpOnOff;
import app.camera2.FtpParameters;
import app.camera2.ParameterListener;
import app.camera2.ParameterUpdateListener;

import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.RetryPairingState;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.fragment.PausableHandler;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.models.api.tx.Request;
import com.draratro.promobile.ccpmobile.common.models.api.tx.Response;
import com.draratro.promobile.ccpmobile.common.models.qr.QRCodeResult;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.HelpLauncher;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.IdNameEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.camera_select.CameraSelectBaseFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.CameraConnectFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ConnectReadyTabFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.DeviceListFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.QrBluetoothConnectReadyFragment;
import com.draratro.promobile.ccpmobile.fragment.qr.ConnectingCameraFragment;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.device.CameraDataManager;
import com.draratro.promobile.ccpmobile.task.module.filereception.mtp.ExtendedMtpManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import bluetooth.adapter.SavedDeviceListAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

public class ConnectReadyListFragment extends BaseFragment implements SwipeButtonCallback.SwipeListener,
        ConnectReadyTabFragment.TabLifecycle {

    private static final Logger LOG = LoggerFactory.getLogger(ConnectReadyListFragment.class);

    // handler message: connection finished, arg1 selects the next screen
    private static final int BLE_CONNECTION_FINISHED = 4609089;
    /**
     * Values carried in arg1 of a BLE_CONNECTION_FINISHED message: 1 makes processMessage() open
     * CameraConnectFragment with this fragment's "fragment params" argument, 2 opens
     * ConnectingCameraFragment with a fresh map of flags, and any other value is ignored.
     */
    private static final int TO_CAMERA_CONNECT_READY_FRAGMENT = 1;
    private static final int TO_CONNECTING_CAMERA_FRAGMENT = 2;

    /**
     * Created once per fragment. Navigation after the HTTP, offline, database QR and FTP-write
     * steps goes through it, so setActivity() and setArguments() are called before every send, as
     * each sender here does; onResume() and onPause() resume and pause it with the fragment.
     */
    public ConnectReadyHandler ftpHandler = new ConnectReadyHandler();

    /**
     * Receives onBack() from onBackPressed(); when null, that back press does nothing here.
     */
    private BackListener parentListener;

    /**
     * Set in onViewCreated() before the loader thread starts, so it is non-null by the time
     * loadCameraLists() runs on that thread.
     */
    private UnifyDatabase unifyDatabase;

    /**
     * Holds the history rows. Its selected position indexes btCameraList or mtpCameraList,
     * depending on the service, and -1 means no row is selected.
     */
    private SavedDeviceListAdapter cameraAdapter;
    /**
     * Raw lists of CameraInfo rows, filled from cameraInfoDao().getAll() on a worker thread; only
     * the list for the selected service is set, and the other stays null.
     */
    private List btCameraList;
    private List mtpCameraList;
    /**
     * Camera chosen under guest, C3pX or C3p. The tx HTTP callbacks, patchTxInfo(),
     * connectCameraOffline() and the group dialog all read it afterwards, so
     * connectHistoryCamera() must set it first.
     */
    private CameraInfo btCamera;
    /**
     * Camera chosen under Ci; readListener reads its model name when the service is not guest,
     * C3pX or C3p.
     */
    private CameraInfo mtpCamera;
    /**
     * Read from GlobalData in onViewCreated() and passed as the third list element of the GET and
     * PATCH requests.
     */
    private String accessToken;
    /**
     * Id parsed from a 403 response body by parseTxId(); patchTxInfo() appends it as the last URL
     * path segment, and it stays empty until a 403 arrives.
     */
    private String txAuthToken = "";

    /**
     * Passed as arg2 of each handler message and incremented after each send, so successive
     * messages carry 1, 2, 3 and so on.
     */
    int messageSequence = 1;
    /**
     * View binding, set in onViewCreated() and nulled in onDestroyView(); code that may run after
     * the view is gone checks it for null first.
     */
    private DetailPanelBinding binding;

    /**
     * Each dialog field keeps the last instance shown of its kind, so handleBackPressed() and
     * updateDialogTexts() can test isVisible() on it. cancelDialog is the tethering-required
     * dialog, and a back press on it always opens the Flutter home.
     */
    private BaseDialogController cancelDialog;
    private BaseDialogController deleteConfirmDialog;
    private BaseDialogController progressTextDialog;
    private BaseDialogController noAccessDialog;
    private BaseDialogController patchFailDialog;
    private BaseDialogController errorDialog;
    private BaseDialogController groupSelectDialog;
    private BaseDialogController retryDialog;
    private BaseDialogController ftpErrorDialog;
    private BaseDialogController bluetoothErrorDialog;
    private BaseDialogController connectionFailedDialog;
    private BaseDialogController httpAlertDialog;
    private BaseDialogController httpErrorDialog;
    /**
     * Device built in connectHistoryCamera(); the retry-pairing call and the FTP-info log in
     * readListener reuse it.
     */
    private BluetoothCameraDevice bleDevice;

    /**
     * Callback for the access-status GET. The lambda is typed as IWebApiCallback and stored as an
     * ITaskCallback, and it passes each result to handleTxResponse().
     */
    private final ITaskCallback webApiCallback = (IWebApiCallback) (data, tag) -> handleTxResponse(data, tag);

    @Override
    public void refresh() {
        // nothing to do
    }

    /**
     * Turns on back handling in the base fragment and keeps the parent listener that
     * onBackPressed() notifies.
     */
    public ConnectReadyListFragment(BackListener parentListener) {
        super();
        this.parentListener = parentListener;
        backPressEnabled = true;
    }

    /**
     * Callback for the tx PATCH request, passing each result to handleTxResponseCallback().
     */
    private final ITaskCallback txCallback = (IWebApiCallback) (data, tag) -> handleTxResponseCallback(data, tag);

    /**
     * Receives Bluetooth connect results. A failure retries pairing with this same listener, so
     * one connect attempt can produce several failure callbacks before a final result arrives.
     */
    private final ConnectResultCallback bluetoothListener = new ConnectResultCallback() {

        /**
         * bluetooth connection result.
         * @param isSuccess boolean.
         */
        @Override
        public void onBluetoothConnectResult(boolean isSuccess) {
            // Dialogs and the progress view must be changed on the main thread, so the body is
            // posted there.
            Threads.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (isSuccess) {
                        // Marks success, so onClickCancelButton() no longer ends the connection,
                        // and disables the progress dialog's action.
                        bluetoothConnectResultSuccess = true;
                        if (getProgressDialog() != null) {
                            getProgressDialog().disableAction();
                        }
                    } else {
                        // On failure the progress closes and the retry dialog is shown; its OK
                        // button starts a disconnect task.
                        dismissProgress();
                        showRetryDialog();
                    }
                    if (isSuccess) {
                        // Next step after a successful link: read device data, and readListener
                        // then chooses between the QR-BT screen and the FTP-on write.
                        BluetoothConnector.requestDeviceData(readListener);
                    }
                }
            });
        }

        /**
         * failure.
         * @param commandError CommandError.
         */
        @Override
        public void onBluetoothConnectFailure(CommandError commandError) {
            getLogger().debug("ConnectReadyListFragment onBluetoothConnectFailure(): " + commandError);

            // Display the dialog in the wait state
            dismissProgress();
            // Passing two messages makes showProgressDialogInternal() choose the plain text
            // progress, so this wait has no cancel button.
            showProgressDialogInternal(getString(StringRes.bluetoothConnecting), getString(StringRes.bluetoothRetryPairing));
            // Stores the WAIT step under the retry-pairing timeout key before the retry starts.
            GlobalData.putData(Key.BLE_RETRY_PAIRING_TIMEOUT_START, RetryPairingState.RetryStep.WAIT);
            // Retries with the same device and listener, so the next result comes back through
            // this same callback.
            BluetoothConnector.retryPairing(bleDevice, bluetoothListener);
        }
    };

    private static Logger getLogger() {
        return LOG;
    }

    /**
     * True once the Bluetooth link has succeeded. It is reset before each connect so that the
     * cancel button only aborts a connection that is still in progress.
     */
    private boolean bluetoothConnectResultSuccess = false;

    /**
     * Static, so it holds no fragment reference. The activity and arguments it navigates with are
     * set before each send and cleared in onDestroyView().
     */
    public static class ConnectReadyHandler extends PausableHandler {
        /**
         * Activity used for navigation; processMessage() does nothing while it is null, which
         * covers the time after onDestroyView().
         */
        protected FragmentActivity activity;
        /**
         * Fragment arguments; the camera-connect branch reads the "fragment params" map from them.
         */
        protected Bundle arguments;

        @Override
        protected final void processMessage(Message message) {
            // A message processed while activity is null is consumed without any navigation.
            if (activity != null) {
                switch (message.what) {
                    case BLE_CONNECTION_FINISHED:
                        // arg1 chooses the destination. For example, a message with what
                        // BLE_CONNECTION_FINISHED and arg1 2 opens ConnectingCameraFragment.
                        switch (message.arg1) {
                        case TO_CAMERA_CONNECT_READY_FRAGMENT:
                            // Both activity types provide setFragment(); any activity that is not
                            // a FlutterViewActivity is cast to BaseActivity.
                            if (activity instanceof FlutterViewActivity) {
                                ((FlutterViewActivity) activity).setFragment(
                                new CameraConnectFragment(), (Map<String, Object>)
                                            ObjectUtils.castUnchecked(arguments.getSerializable("fragment params")),
                                            "BluetoothConnectReadyFragment");
                            } else {
                                ((BaseActivity) activity).setFragment(
                                        new CameraConnectFragment(), (Map<String, Object>)
                                                ObjectUtils.castUnchecked(arguments.getSerializable("fragment params")),
                                                "BluetoothConnectReadyFragment");
                            }
                            break;
                        case TO_CONNECTING_CAMERA_FRAGMENT:
                            // The connecting screen gets a new map holding the multi-fragment and
                            // from-history flags, not the fragment arguments.
                            final HashMap<String, Object> params = new HashMap<>();
                            params.put("KEY_MULTI_FRAGMENT_USE", true);
                            params.put("KEY_FROM_HISTORY", true);
                            if (activity instanceof FlutterViewActivity) {
                                ((FlutterViewActivity) activity).setFragment(
                                        new ConnectingCameraFragment(), params,
                                        "ConnectingCameraFragment");
                            } else {
                                ((BaseActivity) activity).setFragment(
                                        new ConnectingCameraFragment(), params,
                                        "ConnectingCameraFragment");
                            }
                            break;
                        default:

                            break;
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        @Override
        protected final boolean shouldQueueMessage(Message message) {
            // Answers true for every message, so no message is filtered out by its what or arg
            // values.
            return true;
        }

        public final void setActivity(FragmentActivity activity) {
            this.activity = activity;
        }

        public final void setArguments(Bundle arguments) {
            this.arguments = arguments;
        }
    }

    /**
     * Connects to the camera selected in the history list.
     */
    private void connectHistoryCamera() {
        // With no selected row there is nothing to read from the list. QR Bluetooth mode carries
        // on anyway, because it reads the camera from GlobalData instead.
        if (cameraAdapter == null || cameraAdapter.getSelectedPosition() == -1) {
            if (!isCameraQrBt()) {
                return;
            }
        }

        // Guest, C3pX and C3p share the btCamera path and Ci uses the mtpCamera path below; any
        // other service does nothing.
        if (CloudServiceManager.isGuestSelected() ||
                CloudServiceManager.isC3pXSelected() ||
                CloudServiceManager.isC3pSelected()) {
            if (isCameraQrBt()) {
                // The auto-connect camera is stored as a JSON string under a key specific to this
                // group of services.
                btCamera = new Gson().fromJson(
                        (String) GlobalData.getData(Key.CCP_AUTO_CONNECT_SELECT_CAMERA, null),
                        CameraInfo.class);
            } else {
                // The adapter position indexes btCameraList directly, so the list order must match
                // the order of the adapter rows.
                btCamera = (CameraInfo) btCameraList.get(cameraAdapter.getSelectedPosition());
            }

            // A stored Bluetooth address selects the Bluetooth path; without one, the camera is
            // handled as an MTP or QR camera.
            if (btCamera.btAddress != null) {
                // Returns false when a Bluetooth permission is missing; an error dialog is then
                // shown and the connect stops.
                if (!isBluetoothEnabled()) {
                    LOG.debug("bt function disable");
                    return;
                }
                String modelName = btCamera.modelName;
                String serialNo = btCamera.serialNo;
                // BluetoothCameraDevice receives empty strings in place of a null model name or
                // serial number.
                if (modelName == null) {
                    modelName = "";
                }
                if (serialNo == null) {
                    serialNo = "";
                }
                BluetoothCameraDevice bleDevice = new BluetoothCameraDevice(
                        btCamera.btAddress, btCamera.displayName, modelName, serialNo);
                // The connector and this fragment hold the same device; readListener later reads
                // it back from the connector to get the MAC address.
                BluetoothConnector.instance.setBluetoothDevice(bleDevice);
                this.bleDevice = bleDevice;

                // The FTP server number, auto-transfer and upload-clip settings are stored in
                // GlobalData. readListener reads the server number back, defaulting to 1, when it
                // builds FtpParameters.
                GlobalData.putData(Key.BLE_FTP_SERVER_NUMBER, btCamera.serverNumber);
                GlobalData.putData(Key.BLE_FTP_AUTO_TRANSFER, btCamera.clipAutoTransfer);
                GlobalData.putData(Key.BLE_FTP_UPLOAD_CLIP, btCamera.uploadClipType);
                // Selects the camera's own group id or, when that is empty, the last used group
                // id.
                saveSelectedGroup(btCamera);
                CameraInfo cameraInfo1 = btCamera;
                // Stores a QRCodeResult only when the model is a QR-BT model; other models skip
                // this step.
                saveQrCodeForBluetooth(cameraInfo1.modelName, cameraInfo1.serialNo,
                                cameraInfo1.autoTransfer, cameraInfo1.highResAutoTransfer);
                showProgressMessage(requireContext().getString(StringRes.bluetoothConnecting));
                LOG.debug("bt camera selected");
                // Reset right before connecting, so a cancel during this attempt aborts it.
                this.bluetoothConnectResultSuccess = false;
                // Starts from the Bonded pairing state; results come back through
                // bluetoothListener.
                BluetoothConnector.handleConnectState(BleCameraUtils.PairingState.Bonded, bleDevice,
                        bluetoothListener);
            } else {
                // isMtp 1 selects the extended MTP path, which navigates to another screen
                // instead of connecting here.
                if (btCamera.isMtp == 1) {
                    LOG.debug("mtp camera selected");

                    // Records which camera to use before handing off to the extended MTP screens.
                    ExtendedMtpManager.getInstance().setHistoryMtpCameraInfo(btCamera.modelName, btCamera.serialNo);
                    connectExtendedMtp();
                } else if (hasWifiAddress()) {
                    LOG.debug("qr camera selected");

                    // Clears any stored MAC address, because this connection uses the tethering
                    // network rather than Bluetooth.
                    GlobalData.putData(Key.DEVICE_MAC_ADDRESS, "");
                    // The offline service skips the server request and builds the QR result from
                    // the stored login. Otherwise the group decides the next step: the access
                    // request goes out now, or the user must choose a group first.
                    if (CloudServiceManager.isOffLineServiceSelected()) {
                        connectMtpCamera();
                    } else if (selectGroupIfPresent(btCamera)) {
                        requestCameraAccessStatus(btCamera);
                    } else {
                        showGroupSelectDialog();
                    }
                } else {
                    // no tethering address
                    showAccessDialog();
                }
            }
        } else {
            // The Ci branch follows the same steps with mtpCamera but calls no group selection,
            // and its QR path reads the credentials from the local database instead of the server.
            if (CloudServiceManager.isCiSelected()) {
                if (isCameraQrBt()) {
                    mtpCamera = new Gson().fromJson(
                            (String) GlobalData.getData(Key.CI_AUTO_CONNECT_SELECT_CAMERA, null),
                            CameraInfo.class);
                } else {
                    mtpCamera = (CameraInfo) mtpCameraList.get(cameraAdapter.getSelectedPosition());
                }

                if (mtpCamera.btAddress != null) {
                    if (!isBluetoothEnabled()) {
                        LOG.debug("bt function disable");
                        return;
                    }
                    String modelName = mtpCamera.modelName;
                    String serialNo = mtpCamera.serialNo;
                    if (modelName == null) {
                        modelName = "";
                    }
                    if (serialNo == null) {
                        serialNo = "";
                    }
                    BluetoothCameraDevice bleDevice = new BluetoothCameraDevice(
                            mtpCamera.btAddress, mtpCamera.displayName, modelName, serialNo);
                    BluetoothConnector.instance.setBluetoothDevice(bleDevice);
                    this.bleDevice = bleDevice;
                    GlobalData.putData(Key.BLE_FTP_SERVER_NUMBER, mtpCamera.serverNumber);
                    GlobalData.putData(Key.BLE_FTP_AUTO_TRANSFER, mtpCamera.clipAutoTransfer);
                    GlobalData.putData(Key.BLE_FTP_UPLOAD_CLIP, mtpCamera.uploadClipType);
                    CameraInfo cameraInfo2 = mtpCamera;
                    saveQrCodeForBluetooth(cameraInfo2.modelName, cameraInfo2.serialNo,
                            cameraInfo2.autoTransfer, cameraInfo2.highResAutoTransfer
                    );
                    showProgressMessage(requireContext().getString(StringRes.bluetoothConnecting));
                    LOG.debug("bt camera selected");
                    this.bluetoothConnectResultSuccess = false;
                    BluetoothConnector.handleConnectState(BleCameraUtils.PairingState.Bonded, bleDevice,
                            bluetoothListener);
                } else {
                    if (mtpCamera.isMtp == 1) {
                        LOG.debug("mtp camera selected");

                        ExtendedMtpManager.getInstance().setHistoryMtpCameraInfo(mtpCamera.modelName, mtpCamera.serialNo);
                        connectExtendedMtp();
                    } else if (hasWifiAddress()) {
                        LOG.debug("qr camera selected");
                        GlobalData.putData(Key.DEVICE_MAC_ADDRESS, "");
                        // Runs the database lookup off the main thread; see
                        // saveQrResultAndConnect().
                        connectQrCamera(mtpCamera);
                    } else {
                        // no tethering address
                        showAccessDialog();
                    }
                }
            }
        }
    }

    /**
     * Stores a QRCodeResult with only the model, serial number and the two auto-transfer values,
     * marked as not a new connection, under QR_CODE in GlobalData. For models that are not QR-BT,
     * QR_CODE is left unchanged.
     */
    private void saveQrCodeForBluetooth(String modelName, String serialNo, Integer proxyAutoTransfer,
                                        Integer highResAutoTransfer) {
        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)) {
            QRCodeResult qrResult = new QRCodeResult();
            qrResult.setModelName(modelName);
            qrResult.setSerialNo(serialNo);
            qrResult.setProxyAutoTransfer(proxyAutoTransfer);
            qrResult.setHighResAutoTransfer(highResAutoTransfer);
            qrResult.setNewConnect(false);
            GlobalData.putData(Key.QR_CODE, new Gson().toJson(qrResult));
        }
    }

    /**
     * Starts a new thread on each call, because saveQrResultAndConnect() queries the database.
     */
    private void connectQrCamera(final CameraInfo cameraInfo) {
        new Thread(() -> saveQrResultAndConnect(cameraInfo)).start();
    }

    /**
     * Runs connectCameraOffline() on a new thread, which then builds the QR result and sends the
     * navigation message from that thread.
     */
    private void connectMtpCamera() {
        new Thread(() -> connectCameraOffline()).start();
    }

    /**
     * Asks the server whether the camera has access credentials, using a GET to the tx API URL
     * with a query string and the token; the answer arrives in handleTxResponse(). The query
     * reads, for example, smartphoneSerialNo=D&serial=S&modelname=M&acceptStatus=ready-registered,
     * with each value inserted as it is.
     */
    private void requestCameraAccessStatus(CameraInfo cameraInfo) {
        // An empty message produces the plain text progress, which handleTxResponse() dismisses.
        showProgressMessage("");

        AppConfig config = AppConfig.getInstance();
        String urlText = config.getBaseUrl() + config.getTxApi();

        StringJoiner sj = new StringJoiner("&");
        sj.add("smartphoneSerialNo=" + CameraDataManager.getDeviceId(getContext(), false, false));
        sj.add("serial=" + cameraInfo.serialNo);
        sj.add("modelname=" + cameraInfo.modelName);
        sj.add("acceptStatus=ready-registered");

        // AsyncHttpRequest.get() receives the URL, the query and the token in this order.
        final List<String> list = new ArrayList<>();
        list.add(urlText);
        list.add(sj.toString());
        list.add(accessToken);

        AsyncHttpRequest.get(list, webApiCallback);
    }

    /**
     * Processing of the results of a request for access_stat.
     */
    private void handleTxResponse(final HttpResponseData data, Object tag) {
        LOG.debug("getTxCallBack");
        // The progress is dismissed first, so a wait state started by the paths below stays up.
        dismissProgress();
        // Stays null for 204, 404 and unparsable bodies; each of these ends in the no-access
        // dialog below.
        Response resp = null;
        try {
            if (data == null) {
                showError(StringRes.httpErrorTitle, StringRes.httpErrorMessage);
                return;
            } else if (200 == data.getCode()) {
                // Successful receipt
                resp = new Gson().fromJson(data.getResponseBody(), Response.class);
            } else if (403 == data.getCode()) {
                /* tx update start */
                txAuthToken = BaseFragment.parseTxId(data.getResponseBody());
                // After a 403, the id from the body is kept for the PATCH URL, and
                // txForbiddenError() decides whether to patch at once or ask the user first.
                this.txForbiddenError();
                return;
                /* tx update end */
            } else if (204 == data.getCode() ||
                    404 == data.getCode()) {
                // not found
            } else {
                // Any other code, for example 500, goes to the base class's silent HTTP error
                // handling and processing stops here.
                handleHttpErrorSilent(data.getCode(), data.getErrorCode(), StringRes.httpErrorTitle);
                return;
            }

        } catch (JsonSyntaxException e) {
            // A malformed JSON body is only logged; resp stays null and the no-access dialog
            // follows.
            LOG.warn("returned not JSON. access failed.", e);
        }


        // Both credential fields must be non-empty. Otherwise the no-access dialog opens, and its
        // OK returns home in QR Bluetooth mode.
        if (resp == null
                || StringUtils.isNullOrEmpty(resp.getAccessAuthenticationName())
                || StringUtils.isNullOrEmpty(resp.getAccessAuthenticationPassword())) {

            noAccessDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(StringRes.noAccessAuthentication)
                    .setPositiveButtonRes(StringRes.ok)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.INVISIBLE)
                    .setControllerListener(new ConnectReadyDialogCallback(this))
                    .showDialog();
        } else {
            String user = resp.getAccessAuthenticationName();
            // decrypt
            String pwd = KeyStoreCipher.decryptCommon(resp.getAccessAuthenticationPassword());

            // Combines the credentials from the server with btCamera's model, serial number,
            // transfer settings and fingerprint, so btCamera must still hold the camera the
            // request was made for.
            QRCodeResult qrResult = new QRCodeResult();
            qrResult.setModelName(btCamera.modelName);
            qrResult.setSerialNo(btCamera.serialNo);
            qrResult.setUser(user);
            qrResult.setPassword(pwd);
            qrResult.setProxyAutoTransfer(btCamera.autoTransfer);
            qrResult.setHighResAutoTransfer(btCamera.highResAutoTransfer);
            qrResult.setFingerPrint(btCamera.fingerPrint);
            qrResult.setNewConnect(false);
            GlobalData.putData(Key.QR_CODE, new Gson().toJson(qrResult));
            // Clears LOGIN_SETTING_DATA whenever QR_CODE is written, as every QR path that goes
            // through the handler does.
            GlobalData.putData(Key.LOGIN_SETTING_DATA, null);

            // The handler navigates with the current activity and arguments, so they are set
            // before the send.
            ftpHandler.setActivity(requireActivity());
            ftpHandler.setArguments(requireArguments());
            // arg1 TO_CONNECTING_CAMERA_FRAGMENT opens ConnectingCameraFragment; the sequence
            // number goes into arg2 and then increments.
            ftpHandler.sendMessage(ftpHandler.obtainMessage(BLE_CONNECTION_FINISHED, TO_CONNECTING_CAMERA_FRAGMENT,
                    messageSequence++));
        }
    }


    /**
     * Handles the tx PATCH response. Any code other than 200 goes to the always-shown HTTP error
     * handling, and a 200 with a parsable body opens the connecting screen using btCamera's stored
     * login id and password, not values from the response.
     */
    private void handleTxResponseCallback(final HttpResponseData response, Object tag) {

        dismissProgress();
        Response resp = null;
        try {
            if (response == null) {
                showError(StringRes.httpErrorTitle, StringRes.httpErrorMessage);
                return;
            } else if (200 == response.getCode()) {
                // Successful receipt
                resp = new Gson().fromJson(response.getResponseBody(), Response.class);
            } else {
                handleHttpErrorAlways(response.getCode(), response.getErrorCode(),
                        StringRes.httpErrorTitle);
                return;
            }
        } catch (JsonSyntaxException e) {
            LOG.warn("returned not JSON. access failed.", e);
        }

        // A 200 body that is not JSON leaves resp null and ends in the generic HTTP error dialog.
        if (resp != null) {
            QRCodeResult qrResult = new QRCodeResult();
            qrResult.setModelName(btCamera.modelName);
            qrResult.setSerialNo(btCamera.serialNo);
            qrResult.setUser(btCamera.loginId);
            qrResult.setPassword(btCamera.loginPassword);
            qrResult.setProxyAutoTransfer(btCamera.autoTransfer);
            qrResult.setHighResAutoTransfer(btCamera.highResAutoTransfer);
            qrResult.setFingerPrint(btCamera.fingerPrint);
            qrResult.setNewConnect(false);
            GlobalData.putData(Key.QR_CODE, new Gson().toJson(qrResult));
            GlobalData.putData(Key.LOGIN_SETTING_DATA, null);
            ftpHandler.setActivity(requireActivity());
            ftpHandler.setArguments(requireArguments());
            ftpHandler.sendMessage(ftpHandler.obtainMessage(BLE_CONNECTION_FINISHED, TO_CONNECTING_CAMERA_FRAGMENT,
                    messageSequence++));
        } else {
            showError(StringRes.httpErrorTitle, StringRes.httpErrorMessage);
        }
    }

    /**
     * Runs on the loader thread. It reads every stored CameraInfo row into the list for the
     * current service, then posts the UI refresh to the main looper, because views may only be
     * changed there.
     */
    private void loadCameraLists() {
        if (CloudServiceManager.isGuestSelected() ||
                CloudServiceManager.isC3pXSelected() ||
                CloudServiceManager.isC3pSelected()) {
            String ccpUserId = (String) GlobalData.getData(Key.CCP_USER_ID, "");
            btCameraList = unifyDatabase.cameraInfoDao().getAll();
            new Handler(Looper.getMainLooper()).post(() -> refreshBtList());
        } else if (CloudServiceManager.isCiSelected()) {
            mtpCameraList = unifyDatabase.cameraInfoDao().getAll();
            new Handler(Looper.getMainLooper()).post(() -> refreshMtpList());
        }
    }

    /**
     * Switches between the list and the empty-state scroll view; an empty list also hides the
     * edit-history button. The adapter receives the BT list, with null in the MTP slot.
     */
    private void refreshBtList() {
        // binding becomes null once onDestroyView() runs, and this posted refresh may arrive after that.
        if (binding != null) {
            boolean isEmpty = btCameraList.isEmpty();
            binding.recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            binding.scrollView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            binding.editHistoryButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            cameraAdapter.setDevices(btCameraList, null);
        }
    }

    /**
     * Same as refreshBtList(), but the adapter receives null as its first list and the MTP list as
     * its second.
     */
    private void refreshMtpList() {
        if (binding != null) {
            boolean isEmpty = mtpCameraList.isEmpty();
            binding.recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            binding.scrollView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            binding.editHistoryButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            cameraAdapter.setDevices(null, mtpCameraList);
        }
    }

    /**
     * Requires binding, so it runs after bind() in onViewCreated().
     */
    private void setClickListeners() {
        binding.supportedModelsLink.setOnClickListener(v -> HelpLauncher.openHelpPage(HelpLauncher.HelpPage.DEVICE_SUPPORT_MODELS));
        binding.editHistoryButton.setOnClickListener(this::openEditCameraHistory);
    }

    /**
     * Opens the edit-history screen, with no parameters, on whichever activity type hosts this
     * fragment.
     */
    private void openEditCameraHistory(final View view) {
        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity())
                    .setFragment(new DeviceListFragment(), null, "EditCameraHistoryFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new DeviceListFragment(), null, "EditCameraHistoryFragment");
        }
    }

    /**
     * Shows the progress dialog with the given message.
     *
     * @param largeMessage the message to display in the dialog.
     */
    private void showProgressMessage(String largeMessage) {
        showProgressDialogInternal(largeMessage, null);
    }

    /**
     * Only the bluetoothConnecting message with no second line gets a cancelable progress wired to
     * onClickCancelButton(). The retry-pairing call, which has two messages, and the empty-message
     * calls before HTTP requests get the text-only progress.
     */
    private void showProgressDialogInternal(String largeMessage, String smallMessage) {
        if (largeMessage.equals(getString(StringRes.bluetoothConnecting)) && smallMessage == null) {
            Context context = requireContext();
            Objects.requireNonNull(context);
            showCancelableProgress("Progress Dialog",
                    largeMessage, smallMessage, context.getResources().getConfiguration().orientation,
                    this::onClickCancelButton);
        } else {
            showProgressDialogText("Progress Dialog", largeMessage, smallMessage);
        }
    }

    @Override
    public void activate() {
        // Sets the connect-history flag in GlobalData each time this tab is activated;
        // deactivate() leaves the flag set.
        GlobalData.putData(
                Key.BLE_CAMERA_CONNECT_HISTORY_FLAG,
                true);
    }

    @Override
    public void deactivate() {
       // ignore
    }

    /**
     * Cancel button of the connecting progress. After a successful link it does nothing. Before
     * that, it ends the connection attempt and, in QR Bluetooth mode, clears the auto-connect flag
     * and returns home on the History tab.
     */
    private void onClickCancelButton(BaseDialogController dialog) {
        LOG.debug("[{}] BT Pairing Dialog: onClickCancelButton (mBluetoothConnectResultSuccess: {})",
                "ConnectReadyListFragment", bluetoothConnectResultSuccess);
        if (!bluetoothConnectResultSuccess) {
            BluetoothConnector.finishConnect();
            dismissProgress();
            if (isCameraQrBt()) {
                GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, false);
                // Reuses the passed fragment params, or a new map when none were given, then adds
                // the History tab key.
                HashMap<String, Object> params = (HashMap<String, Object>)
                        ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params"));
                if (params == null) {
                    params = new HashMap<>();
                }
                params.put("current tab", "History");

                if (requireActivity() instanceof FlutterViewActivity) {
                    ((FlutterViewActivity) requireActivity()).setFragment(RoleViewFactory.createHomeFragment(), params,
                            "HomeViewFragment");
                } else {
                    // Outside a FlutterViewActivity, home is reached through the FLUTTER_VIEW
                    // screen id with HomeScreen as its parameter.
                    navigate(ScreenId.FLUTTER_VIEW, new FragmentParam[] {
                            new FragmentParam("ScreenId", "HomeScreen")
                    });
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Binds the handler to the current activity and arguments before resuming it, so messages
        // delivered after the resume navigate with current objects.
        ftpHandler.setActivity(requireActivity());
        ftpHandler.setArguments(requireArguments());
        ftpHandler.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the resume() call in onResume().
        ftpHandler.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing binding stops list refreshes that arrive late. Clearing the handler's
        // references releases the activity, and any message processed after this does nothing.
        binding = null;
        ftpHandler.setActivity(null);
        ftpHandler.setArguments(null);
    }

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{ContentOption.CONTENTS_WITHOUT_CONNECT};
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.connectReadyList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOG.info("ConnectReadyList onViewCreated");
        // Binding must be set before setClickListeners() and the adapter setup below.
        binding = DetailPanelBinding.bind(view);
        setClickListeners();
        // The token may be null when none is stored; it is passed unchanged to the HTTP requests.
        accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
        unifyDatabase = UnifyDatabase.getDatabase(requireContext());

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Any change in the selected row starts a connection attempt immediately.
        final SavedDeviceListAdapter adapter = new SavedDeviceListAdapter(
                getContext(), new ArrayList<>(), new ArrayList<>()) {
            @Override
            protected void onSelectionChanged() {
                connectHistoryCamera();
            }
        };
        binding.recyclerView.setAdapter(adapter);
        cameraAdapter = adapter;

        // Database reads run off the main thread; the lists arrive later through posted refreshes.
        new Thread(() -> loadCameraLists()).start();

        // In QR Bluetooth mode the frame is hidden and the connection starts at once from
        // GlobalData. Otherwise the auto-connect flag is cleared, so a later extended MTP hand-off
        // opens the tabbed screen.
        if (isCameraQrBt()) {
            binding.frameContainer.setVisibility(View.GONE);
            connectHistoryCamera();
        } else {
            binding.frameContainer.setVisibility(View.VISIBLE);
            GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, false);
        }

        Context context = getContext();
        Objects.requireNonNull(context);
        // Applies the margins for the current orientation; onConfigurationChanged() does the same
        // after a rotation.
        initLayout(context.getResources().getConfiguration().orientation);
    }

    /**
     * Overrides of the base error display. Each shows a one-button dialog stored in
     * httpErrorDialog, and its OK returns home in QR Bluetooth mode.
     */
    @Override
    protected void showErrorDialogByRes(int messageId) {
        LOG.info("HttpError");
        httpErrorDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(messageId)
                .setPositiveButtonRes(StringRes.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        if (isCameraQrBt()) {
                            openFlutterHome();
                        }
                    }
                }).showDialog();
    }

    @Override
    protected void showErrorDialogByRange(int type, int code) {
        LOG.info("HttpError");
        httpErrorDialog = getDialogBuilder().createConfirmDialog()
                .setHttpErrorMessage(type, code)
                .setPositiveButtonRes(StringRes.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        if (isCameraQrBt()) {
                            openFlutterHome();
                        }
                    }
                }).showDialog();
    }

    /**
     * Same pattern with the server's message text, stored in httpAlertDialog; handleBackPressed()
     * checks this field before httpErrorDialog.
     */
    @Override
    protected void showHttpErrorAlert(int type, int code, String message) {
        LOG.info("HttpError alert.");
        httpAlertDialog = getDialogBuilder().createConfirmDialog()
                .setHttpMessage(type, code, message)
                .setPositiveButtonRes(StringRes.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        if (isCameraQrBt()) {
                            openFlutterHome();
                        }
                    }
                }).showDialog();
    }

    /**
     * Runs on a worker thread for the Ci QR path. It finds the camera's IdNameEntity by id,
     * decrypts its userId and name fields as the user and password, stores the QR result and posts
     * the navigation. The fingerprint is read from mtpCamera, which is the camera that
     * connectQrCamera() passed in.
     */
    private void saveQrResultAndConnect(CameraInfo camera) {
        IdNameEntity idNameEntity = UnifyDatabase.getDatabase(requireContext()).idNameDao()
                .findByCameraId(camera.id);

        QRCodeResult qrResult = new QRCodeResult();
        qrResult.setModelName(camera.modelName);
        qrResult.setSerialNo(camera.serialNo);
        qrResult.setUser(KeyStoreCipher.decryptKeyStoreAes(idNameEntity.userId));
        qrResult.setPassword(KeyStoreCipher.decryptKeyStoreAes(idNameEntity.name));
        qrResult.setProxyAutoTransfer(camera.autoTransfer);
        qrResult.setHighResAutoTransfer(camera.highResAutoTransfer);
        qrResult.setFingerPrint(mtpCamera.fingerPrint);
        qrResult.setNewConnect(false);
        GlobalData.putData(Key.QR_CODE, new Gson().toJson(qrResult));
        GlobalData.putData(Key.LOGIN_SETTING_DATA, null);

        // Navigation starts on the main thread, so connectAfterQr() is posted there.
        new Handler(Looper.getMainLooper()).post(this::connectAfterQr);
    }

    private void connectAfterQr() {
        ftpHandler.setActivity(requireActivity());
        ftpHandler.setArguments(requireArguments());
        ftpHandler.sendMessage(ftpHandler.obtainMessage(BLE_CONNECTION_FINISHED, TO_CONNECTING_CAMERA_FRAGMENT,
                    messageSequence++));
    }

    /**
     * Nothing needs resetting when a swipe or drag ends.
     */
    @Override
    public void onItemCleared(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Reports every move as handled without reordering anything; getSwipeFlags() allows no drag
     * direction.
     */
    @Override
    public boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return true;
    }

    /**
     * Handles a back press in priority order. A visible progress blocks it; otherwise the first
     * visible dialog in the chain below is dismissed and its follow-up runs. Returns true when the
     * press is consumed, and false so the caller handles it.
     */
    public boolean handleBackPressed() {

        // Back is blocked while a progress is showing, so a request or connection cannot be left
        // halfway.
        if (getProgressDialog() != null && getProgressDialog().isVisible()) {
            return true;
        } else if (cancelDialog != null && cancelDialog.isVisible()) {
            cancelDialog.dismissDialog();
            openFlutterHome();
            return true;
        } else if (groupSelectDialog != null && groupSelectDialog.isVisible()) {
            groupSelectDialog.dismissDialog();
            if (isCameraQrBt()) {
                openFlutterHome();
            }
            return true;
        } else if (retryDialog != null && retryDialog.isVisible()) {
            retryDialog.dismissDialog();
            // Dialogs raised after a connect attempt also start a disconnect task, as their OK
            // buttons do.
            createTask(UCMDisconnectTask.class).execute();
            if (isCameraQrBt()) {
                openFlutterHome();
            }
            return true;
        } else if (ftpErrorDialog != null && ftpErrorDialog.isVisible()) {
            ftpErrorDialog.dismissDialog();
            createTask(UCMDisconnectTask.class).execute();
            if (isCameraQrBt()) {
                openFlutterHome();
            }
            return true;
        } else if (bluetoothErrorDialog != null && bluetoothErrorDialog.isVisible()) {
            bluetoothErrorDialog.dismissDialog();
            createTask(UCMDisconnectTask.class).execute();
            if (isCameraQrBt()) {
                openFlutterHome();
            }
            return true;
        } else if (connectionFailedDialog != null && connectionFailedDialog.isVisible()) {
            connectionFailedDialog.dismissDialog();
            createTask(UCMDisconnectTask.class).execute();
            if (isCameraQrBt()) {
                openFlutterHome();
            }
            return true;
        } else if (httpAlertDialog != null && httpAlertDialog.isVisible()) {
            httpAlertDialog.dismissDialog();
            if (isCameraQrBt()) {
                openFlutterHome();
            }
            return true;
        } else if (httpErrorDialog != null && httpErrorDialog.isVisible()) {
            httpErrorDialog.dismissDialog();
            if (isCameraQrBt()) {
                openFlutterHome();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Texts are refreshed before the relayout, so open dialogs show strings for the new
        // configuration.
        updateDialogTexts();
        initLayout(newConfig.orientation);
    }

    /**
     * Reloads string resources after a configuration change. It sends the title to
     * dispatchEvent(), redraws the list rows and resets the texts on each visible dialog; each
     * cast expects the concrete dialog type the field was built as.
     */
    private void updateDialogTexts() {
        dispatchEvent(getText(StringRes.connectReadyTitle).toString());
        if (binding != null && cameraAdapter != null) {
            cameraAdapter.notifyDataSetChanged();
        }
        if (deleteConfirmDialog != null && deleteConfirmDialog.isVisible()) {
            ((DeleteConfirmDialog) deleteConfirmDialog).refreshTexts();
        }
        if (progressTextDialog != null && progressTextDialog.isVisible()) {
            ((InputTextDialog) progressTextDialog).setMessage(getString(StringRes.inputTextMessage));
        }
        if (noAccessDialog != null && noAccessDialog.isVisible()) {
            ((ConfirmDialog) noAccessDialog).setIdMessage(StringRes.noAccessAuthentication);
            ((ConfirmDialog) noAccessDialog).setPositiveButtonRes(StringRes.ok);
        }
        if (cancelDialog != null && cancelDialog.isVisible()) {
            ((ConfirmDialog) cancelDialog).setIdMessage(StringRes.tetheringRequired);
            ((ConfirmDialog) cancelDialog).setPositiveButtonRes(StringRes.settings);
            ((ConfirmDialog) cancelDialog).setNegativeButtonRes(StringRes.cancel);
        }
        if (retryDialog != null && retryDialog.isVisible()) {
            ((ConfirmDialog) retryDialog).setIdMessage(StringRes.bluetoothConnectFailed);
            ((ConfirmDialog) retryDialog).setPositiveButtonRes(StringRes.ok);
        }
        if (ftpErrorDialog != null && ftpErrorDialog.isVisible()) {
            ((ConfirmDialog) ftpErrorDialog).setIdMessage(StringRes.ftpSettingFailed);
            ((ConfirmDialog) ftpErrorDialog).setPositiveButtonRes(StringRes.ok);
        }
        if (connectionFailedDialog != null && connectionFailedDialog.isVisible()) {
            ((ConfirmDialog) connectionFailedDialog).setIdMessage(StringRes.cameraStatusError);
            ((ConfirmDialog) connectionFailedDialog).setPositiveButtonRes(StringRes.ok);
        }
    }

    @Override
    protected void onBackPressed() {
        // A back press with no tracked dialog reaches the parent through its listener; when the
        // listener is null, nothing happens.
        if (parentListener != null) {
            parentListener.onBack();
        }
    }

    /**
     * Stores the camera's group id as the selected group and returns true. For a null or empty id
     * it returns false and leaves the stored selection unchanged, and the caller then asks the
     * user for a group.
     */
    private boolean selectGroupIfPresent(CameraInfo camera) {
        if (!StringUtils.isNullOrEmpty(camera.groupId)) {
            String groupId;
            groupId = camera.groupId;
            LOG.debug("select group: " + groupId);
            GlobalData.putData(Key.SELECT_CAMERA_GROUP_ID, groupId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads and clears the auto-connect flag, then chooses a destination. With the flag set, it
     * opens ConnectReadyExtendedMtpFragment with auto-connect on; without it, it opens
     * ConnectReadyTabFragment on the EXTENDED MTP tab. Both receive this fragment's params map
     * with the added keys.
     */
    private void connectExtendedMtp() {
        final boolean autoSelect = (Boolean) GlobalData.getData(Key.CAMERA_AUTO_CONNECTING, false);
        if (autoSelect) {
            // Cleared so that the automatic hand-off happens only once.
            GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, false);
        }

        HashMap<String, Object> params = (HashMap<String, Object>)
                ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params"));
        if (params == null) {
            params = new HashMap<>();
        }

        if (autoSelect) {
            // navigate to extended mtp fragment
            params.put("KEY_MULTI_FRAGMENT_USE", false);
            params.put("KEY_FROM_HISTORY", true);
            params.put("KEY_AUTO_CONNECT", true);
            if (requireActivity() instanceof FlutterViewActivity) {
                ((FlutterViewActivity) requireActivity()).setFragment(
                new ConnectReadyExtendedMtpFragment(), params, "ConnectReadyExtendedMtpFragment");
            } else {
                ((BaseActivity) requireActivity()).setFragment(
                        new ConnectReadyExtendedMtpFragment(), params, "ConnectReadyExtendedMtpFragment");
            }
        } else {
            // navigate to tabbed fragment
            params.put("current tab", "EXTENDED MTP");
            // Always false here, because this branch runs only when autoSelect is false.
            params.put("KEY_AUTO_CONNECT", autoSelect);

            if (requireActivity() instanceof FlutterViewActivity) {
                ((FlutterViewActivity) requireActivity()).setFragment(
                        new ConnectReadyTabFragment(), params, "ConnectReadyTabFragment");
            } else {
                ((BaseActivity) requireActivity()).setFragment(
                        new ConnectReadyTabFragment(), params, "ConnectReadyTabFragment");
            }
        }
    }

    /**
     * Checks for missing Bluetooth permissions. A non-null message is shown in an error dialog and
     * the method returns false.
     */
    private boolean isBluetoothEnabled() {
        final String message = BleCameraUtils.getMissingPermissionMessage(getActivity());
        if (message != null) {
            showErrorDialog(message);
            return false;
        }

        return true;
    }

    private void openTetheringSettings() {
        // Launch the settings activities
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        // Explicit component for the system tethering settings screen. NEW_TASK lets it start from
        // here, and REORDER_TO_FRONT brings an existing instance forward.
        intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Devices without that settings screen throw when it is started; the exception is only
        // logged.
        try {
            startActivity(intent);
        } catch (Exception e) {
            LOG.warn(e.getMessage(), e);
        }
    }

    /**
     * True only when a tethering interface address exists and its text form is non-empty.
     */
    private boolean hasWifiAddress() {
        final InetAddress address = NetworkUtils.getTetheringAddress();
        if (address == null) return false;

        final String inetAddress = address.getHostAddress();
        return !StringUtils.isNullOrEmpty(inetAddress);
    }

    /**
     * Offline path, run on a worker thread. It builds the QR result from btCamera's stored login
     * id and password without asking the server, then sends the navigation message directly.
     */
    private void connectCameraOffline() {
        // save qrResult
        QRCodeResult qrResult = new QRCodeResult();
        qrResult.setModelName(btCamera.modelName);
        qrResult.setSerialNo(btCamera.serialNo);
        qrResult.setUser(btCamera.loginId);
        qrResult.setPassword(btCamera.loginPassword);
        qrResult.setProxyAutoTransfer(btCamera.autoTransfer);
        qrResult.setHighResAutoTransfer(btCamera.highResAutoTransfer);
        qrResult.setFingerPrint(btCamera.fingerPrint);
        qrResult.setNewConnect(false);
        GlobalData.putData(Key.QR_CODE, new Gson().toJson(qrResult));
        GlobalData.putData(Key.LOGIN_SETTING_DATA, null);

        // the saved result holds login credentials, so only the model name is logged
        LOG.debug("connectCameraForC3POffline\u3000qrResult\u3000= {}", btCamera.modelName);
        ftpHandler.setActivity(requireActivity());
        ftpHandler.setArguments(requireArguments());
        ftpHandler.sendMessage(ftpHandler.obtainMessage(BLE_CONNECTION_FINISHED, TO_CONNECTING_CAMERA_FRAGMENT,
                    messageSequence++));
    }

    /**
     * General one-button error with plain message text, used by isBluetoothEnabled(); OK returns
     * home in QR Bluetooth mode.
     */
    private void showErrorDialog(final String message) {
        errorDialog = getDialogBuilder().createConfirmDialog()
                .setMessage(message)
                .setPositiveButtonRes(StringRes.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        if (isCameraQrBt()) {
                            openFlutterHome();
                        }
                    }
                })
                .showDialog();
    }

    /**
     * The orientation constant selects the margin set; ORIENTATION_UNDEFINED or any other value
     * leaves the layout as it is.
     */
    private void initLayout(int newConfig) {
        LOG.debug("initLayout orientation = " + newConfig);
        switch (newConfig) {

            case Configuration.ORIENTATION_PORTRAIT:
                applyPortraitLayout();
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                applyLandscapeLayout();
                break;

            default:
                break;
        }
    }

    /**
     * Landscape layout: moves the info panel and the history buttons to the landscape margins and
     * drops the BELOW rule, so the buttons no longer sit under the info panel.
     */
    private void applyLandscapeLayout() {
        // View module info layout
        ViewGroup.MarginLayoutParams infoLayoutParam = (ViewGroup.MarginLayoutParams)
                binding.infoLayout.getLayoutParams();
        infoLayoutParam.topMargin = getResources().getDimensionPixelSize(DimenRes.infoTopMarginLandscape);
        infoLayoutParam.leftMargin = getResources().getDimensionPixelSize(DimenRes.infoLeftMarginLandscape);
        binding.infoLayout.setLayoutParams(infoLayoutParam);


        // View BT history button layout
        RelativeLayout.LayoutParams buttonLayoutParam = (RelativeLayout.LayoutParams)
                binding.historyButtonLayout.getLayoutParams();
        buttonLayoutParam.topMargin = getResources().getDimensionPixelSize(DimenRes.buttonTopMarginLandscape);
        buttonLayoutParam.leftMargin = getResources().getDimensionPixelSize(DimenRes.buttonLeftMarginLandscape);
        buttonLayoutParam.rightMargin = getResources().getDimensionPixelSize(DimenRes.buttonRightMarginLandscape);
        // Removes the BELOW rule that applyPortraitLayout() adds.
        buttonLayoutParam.removeRule(RelativeLayout.BELOW);
        binding.historyButtonLayout.setLayoutParams(buttonLayoutParam);

    }

    /**
     * Portrait layout: the info layout params are cast to RelativeLayout.LayoutParams here, so the
     * info layout must sit inside a RelativeLayout.
     */
    private void applyPortraitLayout() {
        // View module info layout
        RelativeLayout.LayoutParams infoLayoutParam = (RelativeLayout.LayoutParams)
                binding.infoLayout.getLayoutParams();
        infoLayoutParam.topMargin = getResources().getDimensionPixelSize(DimenRes.infoTopMarginPortrait);
        infoLayoutParam.leftMargin = getResources().getDimensionPixelSize(DimenRes.infoLeftMarginPortrait);
        binding.infoLayout.setLayoutParams(infoLayoutParam);

        // View BT history button layout
        RelativeLayout.LayoutParams buttonLayoutParam = (RelativeLayout.LayoutParams)
                binding.historyButtonLayout.getLayoutParams();
        buttonLayoutParam.topMargin = getResources().getDimensionPixelSize(DimenRes.buttonTopMarginPortrait);
        buttonLayoutParam.leftMargin = getResources().getDimensionPixelSize(DimenRes.buttonLeftMarginPortrait);
        buttonLayoutParam.rightMargin = getResources().getDimensionPixelSize(DimenRes.buttonRightMarginPortrait);
        // Places the buttons below the info panel.
        buttonLayoutParam.addRule(RelativeLayout.BELOW, IdRes.infoLayout);
        binding.historyButtonLayout.setLayoutParams(buttonLayoutParam);
    }

    /**
     * Rows can only be swiped toward the start edge and never dragged. A holder with no adapter
     * position, for example one being removed, gets no movement at all.
     */
    @Override
    public int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int position = viewHolder.getBindingAdapterPosition();
        LOG.debug("position= " + position);
        if (position == RecyclerView.NO_POSITION) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        } else {
            return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START);
        }
    }

    /**
     * Sends a PATCH to the tx API for the id taken from the 403 response, with btCamera's login
     * id, encrypted password and the selected group id; the reply goes to
     * handleTxResponseCallback(). With txAuthToken t and isForce true, the URL ends in
     * /t?force=true.
     */
    private void patchTxInfo(boolean isForce) {

        String urlText;

        LOG.debug("patchTxInfo(isForce: " + isForce + ")");

        showProgressMessage("");
        AppConfig config = AppConfig.getInstance();
        urlText = (config.getBaseUrl() + config.getTxApi()) + "/" + txAuthToken;
        if (isForce) {
            urlText += "?force=true";
        }

        // A forced patch needs both stored credentials. Without them the progress closes and a
        // patch-unavailable dialog is shown instead.
        if (isForce && (btCamera.loginId == null || btCamera.loginPassword == null)) {
            dismissProgress();
            // show fail
            patchFailDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(StringRes.txPatchUnavailable)
                    .setPositiveButtonRes(StringRes.ok)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.INVISIBLE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            controller.dismissDialog();
                            if (isCameraQrBt()) {
                                openFlutterHome();
                            }
                        }
                    }).showDialog();
        } else {
            // Newlines are removed from the encrypted password before it is placed in the request
            // body.
            final Request req = new Request(null, btCamera.loginId,
                    KeyStoreCipher.encryptCommon(btCamera.loginPassword).replaceAll("\n", ""), null,
                    null, (String) GlobalData.getData(Key.SELECT_CAMERA_GROUP_ID, null), null);
            // HTML escaping is turned off, so characters such as =, < or & in any value are
            // written as they are rather than as unicode escapes.
            final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            final String json = gson.toJson(req);

            final List<String> list = new ArrayList<>();
            list.add(urlText);
            list.add(json);
            list.add(accessToken);

            // AsyncHttpRequest.patch() receives the URL, the JSON body and the token in this
            // order.
            AsyncHttpRequest.patch(list, txCallback);
        }
    }

    /**
     * Decides how to answer a 403. If the fragment's KEY_IS_FORCE_TO_PATCH_TX_INFO argument is
     * true, the forced patch runs at once; otherwise a confirm dialog lets OK run it and Cancel
     * disconnect and leave.
     */
    private void txForbiddenError() {

        Boolean isForce = (Boolean) getSerializableArg(CameraSelectBaseFragment.KEY_IS_FORCE_TO_PATCH_TX_INFO);
        LOG.debug("txForbiddenError() isForce:{}", isForce);

        // A missing argument counts as false.
        if (isForce != null && isForce) {
            patchTxInfo(true);
        } else {
            getDialogBuilder().createConfirmDialog()
                    .setIdMessage(StringRes.txForbiddenConfirm)
                    .setPositiveButtonRes(StringRes.ok)
                    .setNegativeButtonRes(StringRes.cancel)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.VISIBLE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onNegativeClick(BaseDialogController basePopupController) {
                            // Cancel disconnects, then returns home in QR Bluetooth mode or
                            // reopens the tab fragment with this fragment's params.
                            createTask(UCMDisconnectTask.class).execute();
                            basePopupController.dismissDialog();
                            if (isCameraQrBt()) {
                                openFlutterHome();
                            } else if (requireActivity() instanceof FlutterViewActivity) {
                                ((FlutterViewActivity) requireActivity()).setFragment(
                                        new ConnectReadyTabFragment(), (Map<String, Object>)
                                        ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                                        "ConnectReadyTabFragment");
                            } else {
                                ((BaseActivity) requireActivity()).setFragment(
                                        new ConnectReadyTabFragment(), (Map<String, Object>)
                                                ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                                        "ConnectReadyTabFragment"
                                );
                            }
                        }

                        @Override
                        public void onPositiveClick(BaseDialogController basePopupController) {
                            basePopupController.dismissDialog();
                            patchTxInfo(true);
                        }
                    }).showDialog();
        }
    }

    /**
     * Shown when the Bluetooth link fails; OK disconnects and returns home in QR Bluetooth mode.
     */
    private void showRetryDialog() {
        retryDialog = getDialogBuilder().createConfirmDialog()
                .setMessage(getString(StringRes.bluetoothConnectFailed))
                .setPositiveButtonRes(StringRes.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        createTask(UCMDisconnectTask.class).execute();
                        if (isCameraQrBt()) {
                            openFlutterHome();
                        }
                    }
                })
                .showDialog();
    }

    /**
     * Chooses the QR-BT disconnection text only for a non-empty model name that is a known QR-BT
     * model. An empty name, which writeListener always passes, gets the general Bluetooth text.
     */
    private void showErrorBluetoothDisconnectDialog(String modelName) {

        LOG.debug("showErrorBluetoothDisconnectDialog modelName:{}", modelName);

        String message;

        if (!StringUtils.isNullOrEmpty(modelName) &&
                DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)) {
            message = getString(StringRes.qrBluetoothDisconnected);
        } else {
            message = getString(StringRes.bluetoothDisconnected);
        }

        bluetoothErrorDialog = getDialogBuilder().createConfirmDialog()
                .setMessage(message)
                .setPositiveButtonRes(StringRes.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        createTask(UCMDisconnectTask.class).execute();
                        if (isCameraQrBt()) {
                            openFlutterHome();
                        }
                    }
                })
                .showDialog();
    }

    /**
     * Receives the result of the device-data read after a Bluetooth connect. onError() receives
     * the DeviceDataResult and continues the flow, onSuccess() receives a BluetoothError and shows
     * the matching error, and onCancel() shows the FTP error. Each failure also starts a
     * disconnect task.
     */
    private final ParameterListener readListener = new ParameterListener() {
        @Override
        public void onError(DeviceDataResult result) {
            LOG.info("onSuccess(deviceDataRead)");
            dismissProgress();
            String modelName = "";
            // The model name comes from the camera of the active service group.
            if (CloudServiceManager.isGuestSelected() ||
                    CloudServiceManager.isC3pXSelected() ||
                    CloudServiceManager.isC3pSelected()) {
                modelName = btCamera.modelName;
            } else {
                modelName = mtpCamera.modelName;
            }
            LOG.debug("deviceDataReadCallback modelName:{}", modelName);
            // QRBT device
            if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)) {
                LOG.debug("qr/bt device");
                // set the mac address of the device for bluetooth & ftp
                BluetoothCameraDevice bluetoothLeDevice = BluetoothConnector.instance.getBluetoothDevice();
                if (bluetoothLeDevice != null) {
                    GlobalData.putData(Key.DEVICE_MAC_ADDRESS, bluetoothLeDevice.getAddress());
                } else {
                    LOG.debug("BluetoothLeDevice is null");
                }

                final HashMap<String, Object> params = new HashMap<>();
                params.put("KEY_USE_GPS", false);
                if (requireActivity() instanceof FlutterViewActivity) {
                    ((FlutterViewActivity) requireActivity()).setFragment(
                    new QrBluetoothConnectReadyFragment(), params, "QrBluetoothConnectReadyFragment");
                } else {
                    ((BaseActivity) requireActivity()).setFragment(
                            new QrBluetoothConnectReadyFragment(), params, "QrBluetoothConnectReadyFragment");
                }
            } else { // BT device
                LOG.debug("bt device  ftpInfo: "
                        + Objects.requireNonNull(CameraCommandManager.getInstance().getDeviceState(bleDevice).getFtpInfo()));
                showProgressMessage(requireContext().getString(StringRes.ftpSetting));
                // Turns FTP on over USB tethering with the server number saved in
                // connectHistoryCamera(), or 1 if none was stored; the write result goes to
                // writeListener.
                FtpParameters ftpParameters = new FtpParameters((Integer) GlobalData.getData(Key.BLE_FTP_SERVER_NUMBER, 1),
                        FtpOnOff.ON,
                        FtpConnectMethod.USB_TETHER, null);
                BluetoothConnector.setFtpOn(writeListener, ftpParameters);
            }
        }

        @Override
        public void onSuccess(BluetoothError error) {
            LOG.info("onReadFailure: " + error);
            dismissProgress();
            // Errors are compared by their string form. A GATT timeout or disconnect shows the
            // disconnection dialog with the camera's model name, and any other error shows the FTP
            // error dialog.
            if (error.toString().equals(CameraErrorCode.GATT_TIME_OUT.toString())
                    || error.toString().equals(CameraErrorCode.GATT_DISCONNECTED.toString())) {
                String modelName = "";
                if (CloudServiceManager.isGuestSelected() ||
                        CloudServiceManager.isC3pXSelected() ||
                        CloudServiceManager.isC3pSelected()) {
                    if (btCamera != null) {
                        modelName = btCamera.modelName;
                    }
                } else if (mtpCamera != null) {
                    modelName = mtpCamera.modelName;
                }
                showErrorBluetoothDisconnectDialog(modelName);
            } else {
                showFtpErrorDialog();
            }
            // A disconnect task starts whatever the error was.
            createTask(UCMDisconnectTask.class).execute();
        }

        @Override
        public void onCancel() {
            LOG.info("onReadCancel");
            dismissProgress();
            showFtpErrorDialog();
            createTask(UCMDisconnectTask.class).execute();
        }
    };

    /**
     * Receives the result of the FTP-on write. onError() receives the DeviceDataResult and sends
     * the handler message that opens CameraConnectFragment. onSuccess() receives a BluetoothError
     * and maps a GATT timeout or disconnect, a camera status error and any other error to three
     * different dialogs. onCancel() shows the FTP error.
     */
    private final ParameterUpdateListener writeListener = new ParameterUpdateListener() {
        @Override
        public void onSuccess(BluetoothError error) {

            LOG.info("onWriteFailure: " + error);
            dismissProgress();
            if (error.toString().equals(CameraErrorCode.GATT_TIME_OUT.toString())
                    || error.toString().equals(CameraErrorCode.GATT_DISCONNECTED.toString())) {
                // The empty model name always selects the general disconnection text.
                showErrorBluetoothDisconnectDialog("");
            } else if (error.toString().equals(CameraErrorCode.CAMERA_STATUS_ERROR.toString())) {
                showConnectionFailedDialog();
            } else {
                showFtpErrorDialog();
            }
            createTask(UCMDisconnectTask.class).execute();
        }

        @Override
        public void onError(DeviceDataResult result) {

            LOG.info("onWrite FTP ON Success: " + result);
            dismissProgress();
            ftpHandler.setActivity(requireActivity());
            ftpHandler.setArguments(requireArguments());
            // arg1 TO_CAMERA_CONNECT_READY_FRAGMENT opens CameraConnectFragment with this
            // fragment's fragment params.
            ftpHandler.sendMessage(ftpHandler.obtainMessage(BLE_CONNECTION_FINISHED, TO_CAMERA_CONNECT_READY_FRAGMENT,
                    messageSequence++));
        }

        @Override
        public void onCancel() {
            LOG.info("onWriteCancel");
            dismissProgress();
            showFtpErrorDialog();
            createTask(UCMDisconnectTask.class).execute();
        }
    };

    /**
     * Stored in ftpErrorDialog so back presses and configuration changes can reach it; OK
     * disconnects and returns home in QR Bluetooth mode.
     */
    private void showFtpErrorDialog() {
        ftpErrorDialog = getDialogBuilder().createConfirmDialog()
                .setMessage(getString(StringRes.ftpSettingFailed))
                .setPositiveButtonRes(StringRes.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        createTask(UCMDisconnectTask.class).execute();
                        if (isCameraQrBt()) {
                            openFlutterHome();
                        }
                    }
                })
        .showDialog();
    }

    /**
     * Tethering-required dialog. Settings opens the system tethering screen, Cancel returns home
     * in QR Bluetooth mode, and a cancel by any other means does nothing.
     */
    private void showAccessDialog() {
        cancelDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(StringRes.tetheringRequired)
                .setPositiveButtonRes(StringRes.settings)
                .setNegativeButtonRes(StringRes.cancel)
                .setControllerListener(new BaseDialogController.ControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        openTetheringSettings();
                    }

                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        if (isCameraQrBt()) {
                            openFlutterHome();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialogController controller) {
                    }
                }).showDialog();
    }

    /**
     * Shown for a camera status error from the FTP write; OK disconnects and returns home in QR
     * Bluetooth mode.
     */
    private void showConnectionFailedDialog() {
        connectionFailedDialog = getDialogBuilder().createConfirmDialog()
                .setMessage(getString(StringRes.cameraStatusError))
                .setPositiveButtonRes(StringRes.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        createTask(UCMDisconnectTask.class).execute();
                        if (isCameraQrBt()) {
                            openFlutterHome();
                        }
                    }
                })
        .showDialog();
    }

    /**
     * Lets the user pick a group when the camera has none; the groups come from the CCP_GROUPS
     * JSON in GlobalData. OK with a choice stores it and sends the access-status request for
     * btCamera, and OK with no choice acts like Cancel.
     */
    private void showGroupSelectDialog() {
        String groups = (String) GlobalData.getData(Key.CCP_GROUPS, null);
        List<Group> groupList = new Gson().fromJson(groups,
                new TypeToken<List<Group>>() {
                }.getType()
        );
        groupSelectDialog = getDialogBuilder().createSelectGroupNotifyDialog(groupList);
        groupSelectDialog
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        if (isCameraQrBt()) {
                            openFlutterHome();
                        }
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        String groupIdSelected = ((SelectGroupNotifyDialogController) controller).getSelectedGroupId();
                        if (groupIdSelected == null) {
                            LOG.info("groupIdSelected is null");
                            onNegativeClick(controller);
                        } else {
                            LOG.debug("select group: " + groupIdSelected);
                            GlobalData.putData(Key.SELECT_CAMERA_GROUP_ID, groupIdSelected);
                            controller.dismissDialog();
                            requestCameraAccessStatus(btCamera);
                        }
                    }
                }).showDialog();
    }

    /**
     * Stores the camera's group id as the selected group, falling back to the last used group id
     * from GlobalData, which may be null.
     */
    private void saveSelectedGroup(CameraInfo device) {
        final String groupId;
        if (!StringUtils.isNullOrEmpty(device.groupId)) {
            groupId = device.groupId;
        } else {
            groupId = (String) GlobalData.getData(Key.CCP_USED_GROUP_ID, null);
        }
        LOG.debug("select group: " + groupId);
        GlobalData.putData(Key.SELECT_CAMERA_GROUP_ID, groupId);
    }
}
