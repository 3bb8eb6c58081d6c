/*
 * Keeps a camera connected over Bluetooth in the background so that location can be sent to it,
 * and records which stage of that flow is running. disconnect() looks up the first history camera
 * whose model supports background GPS and starts a low-power scan for its address. A scan hit
 * leads to pairing or connecting, then a device-data request, and a camera that can take GPS
 * location then gets a location transfer. Scan results and the history lookup run on one
 * HandlerThread, which is created by whichever of startBluetoothDeviceScan or disconnect runs
 * first. The restart flag decides whether a failure rescans for the same address or posts a
 * Bluetooth-connection notification.
 */
package app.bluetooth2;

import app.bridge.FeatureProvider;
import app.bridge.LocationHandler;
import app.bluetooth.BluetoothConnector;
import app.bluetooth.BluetoothScanner;
import app.callback.ConnectResultCallback;
import app.pairing.PairingListCallback;
import app.connector.ConnectorDeviceActionType;
import app.camera2.BleCameraUtils;
import app.camera2.BluetoothCameraDevice;
import app.camera2.BluetoothError;
import app.camera2.BluetoothHelper;
import app.camera2.CameraCommandManager;
import app.camera2.CommandError;
import app.camera2.DeviceDataResult;
import app.camera2.ParameterListener;
import app.camera2.PairingResult;
import app.camera2.PouringListener;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.lib.whitelist.GPSLocationSupportType;

import java.util.ArrayList;
import java.util.List;

public class BluetoothConnectionManager {

    /**
     * Stage of the connection flow; each step sets the stage it enters: scanning, connecting,
     * sending location, or back to disconnected.
     */
    private enum Phase {Disconnect, BluetoothScan, ConnectBluetooth, TransferringLocation}

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(BluetoothConnectionManager.class);
    /**
     * Creates the single shared manager on first use; synchronized so two first calls cannot build
     * two instances.
     */
    public static synchronized BluetoothConnectionManager getInstance() {
        if (instance == null) {
            instance = new BluetoothConnectionManager();
        }
        return instance;
    }
    private static BluetoothConnectionManager instance = null;
    /**
     * Worker thread whose looper backs handler; scan batches and the history lookup are posted to
     * it instead of running on the caller's thread.
     */
    private final HandlerThread thread = new HandlerThread("bluetooth_connection_manager");
    /**
     * Null until first needed; both entry points start the thread before creating it, because a
     * HandlerThread supplies its looper only once it has been started.
     */
    private Handler handler;
    private Phase phase = Phase.Disconnect;
    /**
     * Camera from the latest scan hit; the connect step, the device-state lookup and the
     * transfer-failure rescan all read it.
     */
    private BluetoothCameraDevice device = null;

    private BluetoothConnectionManager() {
    }

    /**
     * Returns the first history entry, in DAO order, whose model supports background GPS. It
     * returns an empty string when history is empty, GPS transfer is off, or no entry qualifies,
     * and callers treat that as no device. The entry found becomes the camera of the model, as
     * the model's own camera is when BaseActivity rescans for it.
     */
    private String findMacAddressInHistory(Context context) {
        logger.debug("getMacAddressFromTheBeginningOfCameraHistory");
        final List<CameraInfo> cameraInfoList = UnifyDatabase.getDatabase(context).cameraInfoDao().getAll();
        if (cameraInfoList == null || cameraInfoList.isEmpty()) {
            logger.debug("getMacAddressFromTheBeginningOfCameraHistory: history is empty");
            return "";
        }

        if (!AppPreferences.isGpsTransferSetting()) {
            logger.debug("getMacAddressFromTheBeginningOfCameraHistory: gps disabled");
            return "";
        }

        for (CameraInfo cameraInfo : cameraInfoList) {
            if (cameraInfo.cameraModel.supportsBackgroundGps()) {
                logger.debug("getMacAddressFromTheBeginningOfCameraHistory: found({})", cameraInfo.btAddress);
                BaseApplication.getInstance().getCameraModel().setCameraInfo(cameraInfo);
                return cameraInfo.btAddress;
            }
        }
        logger.debug("getMacAddressFromTheBeginningOfCameraHistory: Gps not support in Background");
        return "";
    }

    // ########################
    // ### Scan => Connect  ###
    // ########################

    public void startBluetoothDeviceScan(final String macAddress, final boolean restart) {
        logger.debug("startBluetoothDeviceScan()");

        // Starts the worker once; later calls find it alive and skip this.
        if (!thread.isAlive()) {
            thread.start();
        }
        if (handler == null) {
            handler = new Handler(thread.getLooper());
        }

        // The worker is prepared even when the address is empty. An empty address then ends the
        // call without scanning and without changing the phase.
        if (StringUtils.isNullOrEmpty(macAddress)) {
            logger.debug("mMacAddress is empty.");
            return;
        }

        logger.debug("CurrentPhase = BluetoothScan;");
        phase = Phase.BluetoothScan;
        // The home screen's location feature is told that a scan is under way before scanning
        // begins.
        LocationHandler lm = (LocationHandler) BaseApplication.getInstance().getFeatureProvider(BaseApplication.ScreenType.HOME).provideFeature(FeatureProvider.Feature.LOCATION);
        lm.notifyGpsStatus(LocationHandler.GpsStatus.scan);
        // Each batch of scan results is moved onto the worker thread, so matching and connecting
        // run there rather than on the scanner's callback thread.
        BluetoothScanner.startLowPowerScan(new PairingListCallback() {

            @Override
            public void onUpdatePairingList(ArrayList devices) {
                logger.debug("onUpdatePairingList: {}", devices);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The raw list is cast to camera devices and compared by exact,
                        // case-sensitive address. For example, a batch of two cameras in which one
                        // address equals macAddress stores that camera and makes one
                        // startPairingConnect call.
                        for (BluetoothCameraDevice candidate : (ArrayList<BluetoothCameraDevice>) devices) {
                            logger.debug("bleDevice:{}, macAddress:{}", candidate.getAddress(), macAddress);
                            if (candidate.getAddress().equals(macAddress)) {
                                logger.debug("BT Device hit MacAddress = {}", macAddress);
                                device = candidate;
                                startPairingConnect(macAddress, restart);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the listener passed to requestDeviceData; macAddress and restart are captured so that
     * a failure can either rescan for the same camera or report the error.
     */
    private ParameterListener newConnectCallback(final String macAddress, final boolean restart) {
        return new ParameterListener() {

            @Override
            public void onSuccess(BluetoothError error) {
                // failure
                logger.info("onFailure: {}", error);
                // The connection is finished before the error is routed, so a restart scan begins
                // with no connection open.
                BluetoothConnector.finishConnect();
                showError(macAddress, restart, error);
            }

            @Override
            public void onError(DeviceDataResult result) {
                // success
                logger.info("onSuccess()");
                // Model name and firmware version come from the stored camera's device state, and
                // together they decide whether it can receive GPS location.
                String model = CameraCommandManager.getInstance().getDeviceState(device).getModelName();
                String fw = CameraCommandManager.getInstance().getDeviceState(device).getFirmwareVersion();
                GPSLocationSupportType GPSLocationSupportType = DeviceInfoListGetter.getDeviceInfoList().canSendGPSLocation(model, fw);
                // Only the RXTX and DI support types lead to a transfer, and only while the GPS
                // transfer preference is on. The transfer is started with restartScan true, so a
                // later transfer failure rescans. Any other type finishes the connection.
                if (GPSLocationSupportType == GPSLocationSupportType.RXTX || GPSLocationSupportType == GPSLocationSupportType.DI) {
                    if (AppPreferences.isGpsTransferSetting()) {
                        startLocationTransfer(true);
                    }
                } else {
                    BluetoothConnector.finishConnect();
                }
            }

            @Override
            public void onCancel() {
                // cancel
                logger.info("onCancel");
            }
        };
    }

    /**
     * Decides from the camera's connection status whether to connect. CONFIRMATION, NOT_SUPPORT
     * and any unlisted status end with only a log; PAIRING and CONNECT hand the camera's pairing
     * state to BluetoothConnector.
     */
    private void startPairingConnect(final String macAddress, final boolean restart) {
        final ConnectorDeviceActionType connectState = BleCameraUtils.getConnectionStatus(device);
        logger.debug("startPairingConnect ConnectorDeviceActionType: " + connectState);

        if(connectState.equals(ConnectorDeviceActionType.CONFIRMATION)){
            logger.debug("Error ConnectorDeviceActionType.CONFIRMATION");
            return;
        } else if (connectState.equals(ConnectorDeviceActionType.NOT_SUPPORT)) {
            logger.debug("Error ConnectorDeviceActionType.NOT_SUPPORT");
            return;
        }  else if (connectState.equals(ConnectorDeviceActionType.PAIRING) || connectState.equals(ConnectorDeviceActionType.CONNECT)) {
            // Scanning stops before the connection attempt; if that attempt fails with restart
            // true, showBluetoothError starts the scan again.
            stopScan();
            logger.debug("CurrentPhase = ConnectBluetooth;");
            phase = Phase.ConnectBluetooth;
            BluetoothConnector.handleConnectState(BleCameraUtils.getPairingState(device), device, new ConnectResultCallback() {
                @Override
                public void onBluetoothConnectResult(boolean isSuccess) {
                    logger.debug("onBluetoothConnectResult isSuccess = {}", isSuccess);
                    // A true result moves on to the device-data request, whose listener chooses
                    // the GPS path. A false result finishes the connection and routes an Unknown
                    // error.
                    if (isSuccess) {
                        BluetoothConnector.requestDeviceData(newConnectCallback(macAddress, restart));
                    } else {
                        BluetoothConnector.finishConnect();
                        showBluetoothError(macAddress, restart, CommandError.Unknown);
                    }
                }
                @Override
                public void onBluetoothConnectFailure(CommandError error) {
                    logger.debug("onBluetoothConnectFailure: {}", error);
                    // This path routes the given error without calling finishConnect first, unlike
                    // the false-result branch above.
                    showBluetoothError(macAddress, restart, error);
                }
            });

        } else {
            logger.debug("Error");
        }
    }

    // ################
    // ### Location ###
    // ################

    public void startLocationTransfer(final boolean restartScan) {
        logger.debug("CurrentPhase = TransferringLocation; restartScan:{}", restartScan);
        phase = Phase.TransferringLocation;
        CameraCommandManager.getInstance().sendLocation(BluetoothConnector.instance.getBluetoothDevice(), new PouringListener() {

            @Override
            public void onCancel() {
                // cancel
                logger.debug("onCancel");
            }

            @Override
            public void onComplete() {
                // success
                logger.debug("onTransferSuccess");
            }

            @Override
            public void onDeviceFound(BluetoothCameraDevice camera) {
                // ready
                logger.debug("onTransferReady");
                // Once the camera is ready, the helper's transfer starts and a LOCATION_START
                // action is broadcast under the Bluetooth-connection notification name.
                BluetoothHelper.INSTANCE.startTransfer(camera);
                NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_BLUETOOTH_CONNECTION");
                message.putObject("NOTIFICATION_KEY_ACTION", "NOTIFICATION_ACTION_LOCATION_START");
                NotificationManager2.getInstance().send(message);
            }

            @Override
            public void onStatus(PairingResult result) {
                // failure
                logger.debug("onTransferFailure");
                // The rescan uses the address of the stored device field, so this branch needs an
                // earlier scan hit to have set it.
                if (restartScan) {
                    logger.debug("onTransferFailure restartScan");
                    // The transfer and then the connection are shut down before the scan restarts.
                    stopLocationTransfer();
                    BluetoothConnector.finishConnect();
                    showBluetoothError(device.getAddress(), true, CommandError.Unknown);
                } else {
                    NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_BLUETOOTH_CONNECTION");
                    message.putObject("NOTIFICATION_KEY_ACTION", "NOTIFICATION_ACTION_BLUETOOTH_ERROR");
                    message.putObject("NOTIFICATION_KEY_ERROR", result);
                    NotificationManager2.getInstance().send(message);
                }
            }
        });
    }

    /**
     * Resumes sending location with restartScan false, so a transfer error is only reported
     * through a notification and no rescan follows.
     */
    public void resumeLocationTransfer() {
        startLocationTransfer(false);
    }

    /**
     * With restart true the error is not reported and a new scan for the same address begins;
     * otherwise it is posted as a BLUETOOTH_ERROR notification carrying the BluetoothError.
     */
    private void showError(final String macAddress, final boolean restart, final BluetoothError error) {
        if (restart) {
            startBluetoothDeviceScan(macAddress, restart);
        } else {
            NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_BLUETOOTH_CONNECTION");
            message.putObject("NOTIFICATION_KEY_ACTION", "NOTIFICATION_ACTION_BLUETOOTH_ERROR");
            message.putObject("NOTIFICATION_KEY_ERROR", error);
            NotificationManager2.getInstance().send(message);
        }
    }

    /**
     * Same routing as showError, except that the notification carries a CommandError.
     */
    private void showBluetoothError(final String macAddress, final boolean restart, final CommandError error) {
        if (restart) {
            startBluetoothDeviceScan(macAddress, restart);
        } else {
            NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_BLUETOOTH_CONNECTION");
            message.putObject("NOTIFICATION_KEY_ACTION", "NOTIFICATION_ACTION_BLUETOOTH_ERROR");
            message.putObject("NOTIFICATION_KEY_ERROR", error);
            NotificationManager2.getInstance().send(message);
        }
    }

    /**
     * Stops scanning, ends any location transfer and then finishes the connection; the phase field
     * is left as it was.
     */
    public void resetConnection() {
        stopScan();
        stopLocationTransfer();
        BluetoothConnector.finishConnect();
    }

    /**
     * Resets the phase, then on the worker thread finds a background-GPS camera in history and
     * scans for it with restart true, so failures along that chain lead to a new scan.
     */
    public void disconnect() {
        logger.debug("CurrentPhase = Disconnect;");
        phase = Phase.Disconnect;
        if (!thread.isAlive()) {
            thread.start();
        }
        if (handler == null) {
            handler = new Handler(thread.getLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The database read runs on the worker thread, not on the caller's thread; an
                // empty address means no camera qualified, and nothing further happens.
                final String mMacAddress = findMacAddressInHistory(BaseApplication.getAppContext());
                logger.debug("mMacAddress:{}", mMacAddress);
                if(mMacAddress.isEmpty()) {
                    return;
                }
                startBluetoothDeviceScan(mMacAddress, true);
            }
        });
    }

    // ##########################
    // ### Connection methods ###
    // ##########################
    public void stopScan() {
        BluetoothScanner.stopLowPowerScan();
    }

    /**
     * Ends the command session with the connected device before stopping the helper's transfer.
     */
    public void stopLocationTransfer() {
        CameraCommandManager.getInstance().terminateSession(BluetoothConnector.instance.getBluetoothDevice());
        BluetoothHelper.INSTANCE.stopTransfer();
    }
}
