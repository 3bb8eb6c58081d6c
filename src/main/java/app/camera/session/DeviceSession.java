/*
 * Manages one camera connection, from the first socket setup to termination, and passes device
 * events on to a SessionListener. connect builds a selector and a socket and runs the command
 * initializer. The InitAckInfo acknowledgement then builds the transport, the transaction executor
 * and the feature controllers and sends the init request. Later acknowledgements request the
 * connection and finally open the session, which starts the controllers. Shared flags (connected,
 * initialized, reconnectPending) and two failure counters decide whether a failure is retried,
 * restarted after a delay or passed on. Once activate() has run, the inherited active flag makes
 * callbacks and public requests return early.
 */
package app.camera.session;

import app.util.ActivatableNode;
import app.util.Logger2;
import app.util.Threads;

import app.camera.GlobalData;

import app.camera.prop.ConnectionMode;
import app.camera.prop.DevicePropCode;
import app.camera.prop.JobAction;
import app.camera.prop.ProgressScope;
import app.camera.prop.SettingAccess;
import app.camera.prop.TransactionExecutor;

import app.camera.properties.DevicePropertyManager;
import app.camera.properties.DevicePropertySetter;
import app.camera.properties.MediaProfileUpdater;

import app.devicedesc.PtpDataWrapper;

import app.displaylist.DisplayStringListManager;

import app.ftp.jobs.FtpJobListUpdater;
import app.ftp.jobs.FtpOperationHandler;

import app.network.SelectorWorker;
import app.network.SocketClient2;

import app.operation.CommandInitializer;
import app.operation.InitAckInfo;

import app.probe.EventDispatcher;
import app.probe.InitHandler;
import app.probe.ProbeRequester;
import app.probe.ProbeResponder;

import app.terminator.TerminatorChannel;

import app.transfer2.JobSyncResponse;

import app.transfer3.TransferController;

import android.content.Context;
import android.util.Size;

import caution.CautionManager;

import camera.settings.ConnectionError;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.models.DeviceInfo;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lut.LutAllController;
import lut.LutAllUploadDataResultController;

import mtp.transfer2.ObjectTransferReceiver;
import mtp.transfer2.PropertyQuerySequencer;
import mtp.transfer2.StorageEventHandler;

import ptp.InitFailReason;
import ptp.OperationCode;
import ptp.ResponseCode;

import settings.GeneralSettingFileController;
import settings.GeneralSettingFileGetter;

import mtp.device.DeviceInfo2;
import connection.ConnectionRequester;
import mtp.sdio.SdioExtDeviceInfo;
import keepalive.KeepAliveTask;
import clip.ClipController;
import sessioninfo.SessionInfoController;

import java.nio.channels.CancelledKeyException;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The session registers itself as the callback for the helpers it creates, so those helpers report
 * back here. Most callbacks return early when active is set, forward to listener, and some then
 * detach this session from the controller that reported.
 */
public class DeviceSession extends ActivatableNode implements
        ConnectionRequester.ConnectionCallback,
        TerminatorChannel.TerminatorCallback,
        CommandInitializer.InitializerCallback,
        InitHandler.InitCallback,
        SelectorWorker.Listener,
        ProbeRequester.ProbeListener,
        DevicePropertyManager.PropertyListener,
        TransactionExecutor.TimeoutListener,
        PropertyQuerySequencer.Listener,
        DisplayStringListManager.Listener,
        SessionInfoController.Listener,
        FtpJobListUpdater.FtpJobListListener {
    private static final Logger LOG = LoggerFactory.getLogger(DeviceSession.class);

    private final Context context;
    private final UUID deviceId;
    private final String deviceName;
    private final String deviceModel;
    /**
     * Passed unchanged to each SocketClient2 this session creates.
     */
    private final int connectionType;
    /**
     * Passed to every ConnectionRequester, both on the first request and on delayed restarts.
     */
    private final boolean secure;
    /**
     * Receives the forwarded events; it is never replaced after construction.
     */
    private final SessionListener listener;
    /**
     * The controllers below stay null until onInitAck(InitAckInfo) builds them. Public methods
     * check connected, which is set only after that, before they use them.
     */
    private DevicePropertyManager devicePropertyController;
    private TransferController recordingController;
    private CautionManager playbackController;
    private StorageEventHandler contentsTransferController;
    private ObjectTransferReceiver contentsTransferCommand;
    private LutAllController proxyController;
    private LutAllUploadDataResultController metaController;
    private ClipController clipController;
    private MediaProfileUpdater mediaInfoController;
    private DisplayStringListManager displayStringController;
    private FtpJobListUpdater ftpJobController;
    private SessionInfoController sessionInfoController;
    /**
     * Set true only at the end of onSessionOpened and cleared by activate(). While it is false,
     * public requests do nothing and getters return empty maps or null.
     */
    private AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Set when the camera answers SessionAlreadyOpen, so onTerminated restarts the connection
     * instead of ending the session. closeSession clears it so a deliberate close is not
     * restarted.
     */
    private AtomicBoolean reconnectPending = new AtomicBoolean(false);
    /**
     * A second socket client on the same selector as connectionHandler. It carries probes, events
     * and the init request.
     */
    private SocketClient2 transport;
    /**
     * Created by connect and torn down by scheduleReconnect before a retry, together with
     * connectionHandler.
     */
    private SelectorWorker initConnector;
    /**
     * The socket the TransactionExecutor is built on; it is replaced on every connect attempt.
     */
    private SocketClient2 connectionHandler;
    private TransactionExecutor connection;
    /**
     * Remembered so that retries and restarts reuse the mode of the original connect call.
     */
    private ConnectionMode connectMode = ConnectionMode.UNDEFINED;
    /**
     * Shared by onInitFailed(ResponseCode) and onError, and reset only when a session opens. It
     * also sets the restart delay in scheduleRestart.
     */
    private AtomicInteger initFailureCount = new AtomicInteger();
    /**
     * True from the InitAckInfo acknowledgement onward. Before that, connection failures are
     * retried rather than forwarded.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Number of automatic connect retries made so far. It is reset by the InitAckInfo
     * acknowledgement and by activate().
     */
    private AtomicInteger connectFailureCount = new AtomicInteger();
    private ProbeResponder dataReceiver;
    private EventDispatcher commandSender;
    private KeepAliveTask keepAliveTask;
    /**
     * Serializes buildDeviceInfo calls; no other method locks on it.
     */
    private Object infoLock = new Object();

    /**
     * Only stores identity and settings; no socket or controller exists until connect is called.
     */
    public DeviceSession(Context context, UUID deviceId, String deviceName, String deviceModel, int connectionType, boolean secure, SessionListener listener) {
        Logger2.verbose(deviceModel, deviceName);
        this.context = context;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
        this.connectionType = connectionType;
        this.secure = secure;
        this.listener = listener;
        this.initFailureCount.set(0);
    }

    /**
     * Builds one DriveInfo for each slot that is present, in the order slot 1, slot 2, internal
     * media. A slot reported as NoSlot is skipped, so the list is empty when all three are NoSlot.
     */
    private static List buildDriveInfos(PtpDataWrapper ptpDataCache) {
        List driveInfoList = new LinkedList<>();
        PtpDataWrapper.SlotAvailability slotStatus;
        PtpDataWrapper.SlotAvailability noSlot = PtpDataWrapper.SlotAvailability.NoSlot;

        slotStatus = ptpDataCache.getSlot1Status();
        if (slotStatus != noSlot) {
            //スロット1
            DeviceInfo.DriveInfo driveInfo = new DeviceInfo.DriveInfo();
            // Any state other than Available, and not NoSlot, is reported as "none" but still
            // listed.
            boolean isSlotAvailable = slotStatus == PtpDataWrapper.SlotAvailability.Available;
            driveInfo.setId("extslota");
            driveInfo.setStatus((isSlotAvailable) ? "Mounted" : "none");
            driveInfo.setAvailableTime(ptpDataCache.getSlot1RemainingTime());
            driveInfo.setClipTypes(ptpDataCache.getSlot1RecAvailableTypes());
            driveInfo.setPlayActive(ptpDataCache.isSlot1Player());
            driveInfo.setRecActive(ptpDataCache.isSlot1Recorder());
            driveInfo.setProxyNrtMetaInfo(ptpDataCache.getSlot1ProxyNrtMetaInfo());
            driveInfoList.add(driveInfo);
        }
        slotStatus = ptpDataCache.getSlot2Status();
        if (slotStatus != noSlot) {
            //スロット2
            DeviceInfo.DriveInfo driveInfo = new DeviceInfo.DriveInfo();
            boolean isSlotAvailable = slotStatus == PtpDataWrapper.SlotAvailability.Available;
            driveInfo.setId("extslotb");
            driveInfo.setStatus((isSlotAvailable) ? "Mounted" : "none");
            driveInfo.setAvailableTime(ptpDataCache.getSlot2RemainingTime());
            driveInfo.setClipTypes(ptpDataCache.getSlot2RecAvailableTypes());
            driveInfo.setPlayActive(ptpDataCache.isSlot2Player());
            driveInfo.setRecActive(ptpDataCache.isSlot2Recorder());
            driveInfo.setProxyNrtMetaInfo(ptpDataCache.getSlot2ProxyNrtMetaInfo());
            driveInfoList.add(driveInfo);
        }
        slotStatus = ptpDataCache.getSlot3Status();
        if (slotStatus != noSlot) {
            //本体メディア
            DeviceInfo.DriveInfo driveInfo = new DeviceInfo.DriveInfo();
            boolean isSlotAvailable = slotStatus == PtpDataWrapper.SlotAvailability.Available;
            driveInfo.setId("intsd");
            driveInfo.setStatus((isSlotAvailable) ? "Mounted" : "none");
            // Unlike slots 1 and 2, this entry leaves the play, record and proxy meta fields
            // unset.
            driveInfo.setAvailableTime(ptpDataCache.getSlot3RemainingTime());
            driveInfo.setClipTypes(ptpDataCache.getSlot3RecAvailableTypes());
            driveInfoList.add(driveInfo);
        }
        return driveInfoList;
    }

    /**
     * Picks the proxy or the main recording parameters by isProxy. The monitoring rate comes from
     * the RTSP rate, falling back to the recording rate.
     */
    private static DeviceInfo.VideoInfo buildVideoInfo(boolean isProxy, PtpDataWrapper ptpDataCache) {
        DeviceInfo.VideoInfo videoInfo = new DeviceInfo.VideoInfo();

        String codec;
        Size resolution;
        String frameRate;
        String monitoringFrame = ptpDataCache.getRtspFrameRate();

        if (isProxy) {
            codec = ptpDataCache.getProxyFileFormatMovie();
            resolution = ptpDataCache.getProxyResolution();
            frameRate = ptpDataCache.getProxyFrameRate();
        } else {
            codec = ptpDataCache.getFileFormatMovie();
            resolution = ptpDataCache.getMainResolution();
            frameRate = ptpDataCache.getRecordingFrameRate();
        }

        // The fallback applies when the RTSP rate is null or empty; if the chosen frame rate is
        // also empty, no monitoring fps is set.
        if (StringUtils.isNullOrEmpty(monitoringFrame)) {
            monitoringFrame = frameRate;
        }

        // The codec, size and fps are filled in together or not at all. If any one of them is
        // missing, all four fields keep their defaults.
        if ((codec == null) || (StringUtils.isNullOrEmpty(frameRate)) || (resolution == null)) {
            //do nothing
        } else {
            videoInfo.setCodec(codec);
            videoInfo.setWidth(resolution.getWidth());
            videoInfo.setHeight(resolution.getHeight());
            videoInfo.setFps(frameRate);
        }
        if (!StringUtils.isNullOrEmpty(monitoringFrame)) {
            // Passing true halves an interlaced rate, so "59.94i" becomes 29.97.
            videoInfo.setMonitoringFps(parseFps(monitoringFrame, true));
        }
        return videoInfo;
    }

    /**
     * Retries connect after a 1000 ms delay until three retries have run. The counter starts at 0:
     * failures at 0, 1 and 2 each schedule a retry that raises it to 1, 2 and 3. The fourth
     * failure, seen at 3, goes to listener.onConnectionFailed.
     */
    private synchronized void scheduleReconnect() {
        Logger2.verbose(connectFailureCount.get());
        if (connectFailureCount.get() >= 3) {
            listener.onConnectionFailed();
        } else {
            // Removes the failed selector and socket from the child list and calls activate() on
            // them before connect builds new ones, so each attempt starts with fresh objects.
            children.remove(initConnector);
            children.remove(connectionHandler);
            if (connectionHandler != null) {
                connectionHandler.activate();
                connectionHandler = null;
            }
            if (initConnector != null) {
                initConnector.activate();
                initConnector = null;
            }
            Threads.runOnWorkerDelayed(new Runnable() {
                @Override
                public void run() {
                    // Drops the retry if the session was shut down during the delay.
                    if (DeviceSession.this.active) {
                        return;
                    }
                    // The count is raised before connect, so a failure inside this attempt already
                    // sees the new value.
                    connectFailureCount.incrementAndGet();
                    DeviceSession.this.connect(connectMode);
                }
            }, 1000);
        }
    }

    /**
     * Asks for the connection again over the existing TransactionExecutor, after a delay of one
     * second for each recorded init failure. For example, after two failures it waits 2000 ms;
     * with a count of 0 it runs with no delay.
     */
    private void scheduleRestart() {
        int initFail = initFailureCount.get();
        int delay = initFail * 1000;
        Threads.runOnWorkerDelayed(new Runnable() {
            @Override
            public void run() {
                if (DeviceSession.this.active) {
                    return;
                }
                // Builds no new socket; only the connection request is repeated.
                new ConnectionRequester(connection).request(connectMode, secure, DeviceSession.this);
            }
        }, delay);
    }

    /**
     * Strips a trailing "i" or "p" and parses the rest as a number. Examples: "25p" gives 25, and
     * "59.94i" gives 29.97 when isInterlace is true or 59.94 when false. A value with no such
     * suffix, or null, gives 0. A value that does not parse, such as "xi", is logged and also
     * gives 0.
     */
    private static double parseFps(String value, boolean isInterlace) {
        if (value != null) {
            boolean isInter = value.endsWith("i");
            if (isInter || value.endsWith("p")) {
                value = value.substring(0, value.length() - 1);
                try {
                    double number = Double.parseDouble(value);
                    if (isInter && isInterlace) {
                        return number / 2;
                    } else {
                        return number;
                    }
                } catch (NumberFormatException e) {
                    LOG.error(e.getMessage(), e);
                }
            }
        }
        return 0;
    }

    /**
     * Left empty; this session takes no step on this callback.
     */
    @Override
    public void onConnected() {

    }

    @Override
    public synchronized void onSessionOpened(SdioExtDeviceInfo deviceInfoWrapper) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        // A session opened successfully, so later init rejections start counting again from zero.
        initFailureCount.set(0);

        commandSender.listen();
        recordingController.register();
        playbackController.requestCaution();
        clipController.start();
        proxyController.subscribeControlReqEvent();
        metaController.subscribeUploadDataResult();
        displayStringController.addListener(this);
        displayStringController.load();
        sessionInfoController.addListener(this);
        sessionInfoController.load();

        // The FTP job list is loaded unless the stored model name is a BT camera model. A model
        // that is also a QR BT model still loads it.
        String modelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, "");
        boolean isBT = AppConfig2.getInstance().initServices();
        if (!DeviceInfoListGetter.getDeviceInfoList().isBTModelNameCameraDevice(modelName, isBT) || DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)) {
            ftpJobController.addListener(this);
            ftpJobController.execute();
        }

        devicePropertyController.addListener(this);
        devicePropertyController.start();
        mediaInfoController.start();
        // Contents-transfer mode also starts storage events and the property query sequence; other
        // modes skip both.
        if (connectMode == ConnectionMode.CONTENTS_TRANSFER_MODE) {
            contentsTransferController.start();
            new PropertyQuerySequencer(connection).start(this);
        }
        // Set before notifying listener, so public getters already work when listener handles
        // onSessionOpened.
        connected.set(true);
        listener.onSessionOpened(deviceInfoWrapper);
    }

    @Override
    public synchronized void onInitAck() {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        listener.onInitAck();
        dataReceiver.listen();
        new ConnectionRequester(connection).request(connectMode, secure, this);
    }


    @Override
    public synchronized void onInitAck(InitAckInfo connectParams) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName, connectParams);
        // From here on, connection failures are passed to listener instead of being retried by
        // scheduleReconnect.
        initialized.set(true);
        connectFailureCount.set(0);
        listener.onInitAck(connectParams);
        // Uses the selector created in connect, so this socket and connectionHandler share one
        // SelectorWorker.
        transport = new SocketClient2(context, initConnector, deviceModel, connectionType);
        children.add(transport);
        ProbeRequester probeRequester = new ProbeRequester(transport);
        children.add(probeRequester);
        dataReceiver = new ProbeResponder(transport);
        children.add(dataReceiver);
        // This session is passed in two listener positions, so probe and timeout events from the
        // executor both come back here.
        connection = new TransactionExecutor(connectionHandler, probeRequester, this, this);
        children.add(connection);
        commandSender = new EventDispatcher(transport);
        children.add(commandSender);
        // Most of the controllers below take connection for transactions and commandSender for
        // events; the keep-alive, recording and FTP job controllers take the property manager
        // instead of commandSender.
        devicePropertyController = new DevicePropertyManager(connection, commandSender);
        children.add(devicePropertyController);
        mediaInfoController = new MediaProfileUpdater(commandSender);
        children.add(mediaInfoController);
        keepAliveTask = new KeepAliveTask(connection, devicePropertyController);
        children.add(keepAliveTask);
        recordingController = new TransferController(connection, devicePropertyController);
        children.add(recordingController);
        playbackController = new CautionManager(connection, commandSender);
        children.add(playbackController);
        clipController = new ClipController(connection, commandSender);
        children.add(clipController);
        contentsTransferController = new StorageEventHandler(connection, commandSender);
        children.add(contentsTransferController);
        contentsTransferCommand = new ObjectTransferReceiver(connection);
        children.add(contentsTransferCommand);
        displayStringController = new DisplayStringListManager(connection, commandSender);
        children.add(displayStringController);
        sessionInfoController = new SessionInfoController(connection, commandSender);
        children.add(sessionInfoController);
        ftpJobController = new FtpJobListUpdater(connection, devicePropertyController);
        children.add(ftpJobController);
        proxyController = new LutAllController(connection, commandSender);
        children.add(proxyController);
        metaController = new LutAllUploadDataResultController(connection, commandSender);
        children.add(metaController);
        // Called only after all children exist, and before the init request, so the session no
        // longer counts as active when the init replies arrive.
        super.deactivate();
        new InitHandler(transport).sendInitRequest(connectParams.getInitData(), this);
    }

    @Override
    public void onOperationTimedOut(OperationCode operationCode) {
        Logger2.verbose(deviceModel, deviceName, operationCode);
        switch (operationCode) {
            case SDIO_Connect:
            case OpenSession:
            case CloseSession:
                break;
            default:
                closeSession();
                break;
        }
        onProbeTimeout();
    }

    @Override
    public void onMessage(ResponseCode responseCode) {
        Logger2.verbose(deviceModel, deviceName, responseCode);
        listener.onMessage(responseCode);
        activate();
    }

    @Override
    public void activate() {
        super.activate();
        Logger2.trace();
        connected.set(false);
        reconnectPending.set(false);
        initialized.set(false);
        connectFailureCount.set(0);
    }

    /**
     * Each call builds a new FtpOperationHandler over the shared connection. Calls made before the
     * session opens or after shutdown are dropped without calling cmdCallback.
     */
    public void sendFtpCommand(JobAction action, ProgressScope progressScope, byte[] data, FtpOperationHandler.OperationCallback cmdCallback) {
        if (active || !connected.get()) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName, action, progressScope);
        new FtpOperationHandler(connection).start(action, progressScope, data, cmdCallback);
    }

    /**
     * Ignored, without calling callback, unless the session is open and not shut down.
     */
    public void sendData(SettingAccess settingCmd, byte[] data, GeneralSettingFileController.ControllerCallback callback) {
        if (active || !connected.get()) {
            return;
        }
        Logger2.verbose(settingCmd);
        new GeneralSettingFileController(connection, commandSender).execute(settingCmd, data, callback);
    }

    /**
     * Returns a new empty map rather than null when there is no open session.
     */
    public LinkedHashMap getDevicePropertyMap() {
        if (active || !connected.get()) {
            return new LinkedHashMap<>();
        }
        Logger2.verbose(deviceModel, deviceName);
        return devicePropertyController.getProperties();
    }

    public LinkedHashMap getDisplayStringMap() {
        if (active || !connected.get()) {
            return new LinkedHashMap<>();
        }
        Logger2.verbose(deviceModel, deviceName);
        return displayStringController.getDisplayStrings();
    }

    /**
     * Builds a DeviceInfo from the PTP cache and the login settings stored in GlobalData. It is
     * marked valid only when the cache is non-null and reports connected; otherwise only the valid
     * flag is set. It does not check active or connected.
     */
    public DeviceInfo buildDeviceInfo(PtpDataWrapper ptpDataCache) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // The login settings are stored as a JSON string under LOGIN_SETTING_DATA and are parsed
        // on every call.
        LoginSettingData loginSettingData = new Gson().fromJson((String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null), LoginSettingData.class);

        synchronized (infoLock) {
            boolean isValid = (ptpDataCache != null) && ptpDataCache.isConnected();
            deviceInfo.setValid(isValid);
            if (isValid) {
                deviceInfo.setModelName(loginSettingData.getDisplayName());
                deviceInfo.setSerialNumber(loginSettingData.getSerialNumber());
                String version = ptpDataCache.getSoftwareVersion();
                // A missing software version is reported as "0".
                deviceInfo.setVersion((version == null) ? "0" : version);
                deviceInfo.setDriveces(buildDriveInfos(ptpDataCache));
                // Only the main recording parameters are reported here; the proxy variant of
                // buildVideoInfo is not used.
                deviceInfo.setVideo(buildVideoInfo(false, ptpDataCache));
            }
        }
        return deviceInfo;
    }

    /**
     * Returns null, not an empty object, when there is no open session.
     */
    public DeviceInfo2 getMediaInfo() {
        if (active || !connected.get()) {
            return null;
        }
        Logger2.verbose(deviceModel, deviceName);
        return sessionInfoController.getMediaInfo();
    }

    @Override
    public void onRecordError(ResponseCode responseCode) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName, responseCode);
        listener.onRecordError(responseCode);
        sessionInfoController.removeListener(this);
    }

    /**
     * Ignored, without calling callback, unless the session is open and not shut down.
     */
    public void requestSetting(SettingAccess settingType, GeneralSettingFileGetter.GetterCallback callback) {
        if (active || !connected.get()) {
            return;
        }
        new GeneralSettingFileGetter(connection).execute(settingType, callback);
    }

    /**
     * Returns the list last cached by the FTP job controller, or null when there is no open
     * session.
     */
    public JobSyncResponse getFtpJobList() {
        if (active || !connected.get()) {
            return null;
        }
        Logger2.verbose(deviceModel, deviceName);
        return ftpJobController.getCachedList();
    }

    @Override
    public void onPropsLoaded(EnumMap loaded, EnumMap unchanged) {
        if (active) {
            return;
        }
        listener.onPropsLoaded(loaded, unchanged);
    }

    /**
     * Starts a connection attempt: it builds a new selector and socket, records the mode and runs
     * the command initializer with the device id and name. A CancelledKeyException from the
     * initializer is treated like a failed attempt and goes through the same retry limit.
     */
    public synchronized void connect(ConnectionMode connectionMode) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);

        initConnector = new SelectorWorker(this);
        children.add(initConnector);
        connectionHandler = new SocketClient2(context, initConnector, deviceModel, connectionType);
        children.add(connectionHandler);

        // Both new children are deactivated before the initializer uses them, so they are live
        // during the handshake.
        initConnector.deactivate();
        connectionHandler.deactivate();

        connectMode = connectionMode;
        try {
            new CommandInitializer(connectionHandler, deviceId, deviceName).initialize(this);
        } catch (CancelledKeyException e) {
            Logger2.warn(e.toString());
            scheduleReconnect();
        }
    }

    /**
     * Ignored when there is no open session, so listeners cannot be removed before onSessionOpened
     * or after shutdown.
     */
    public void removeDevicePropertyListener(DevicePropertyManager.PropertyListener listener) {
        if (active || !connected.get()) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        if (devicePropertyController != null) {
            devicePropertyController.removeListener(listener);
        }
    }

    @Override
    public void onProbeTimeout() {
        Logger2.verbose(deviceModel, deviceName);
        listener.onProbeTimeout();
        activate();
    }

    public void removeDisplayStringListener(DisplayStringListManager.Listener listener) {
        if (active || !connected.get()) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        if (displayStringController != null) {
            displayStringController.removeListener(listener);
        }
    }

    public void removeFtpJobListener(FtpJobListUpdater.FtpJobListListener listener) {
        if (active || !connected.get()) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        if (ftpJobController != null) {
            ftpJobController.removeListener(listener);
        }
    }

    @Override
    public void onInitFail() {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        listener.onInitFail();
    }

    /**
     * Each call sends one property value through a new DevicePropertySetter; it is dropped without
     * calling setCallback when there is no open session.
     */
    public void sendRequest(DevicePropCode requestCode, byte[] data, DevicePropertySetter.SetCallback setCallback) {
        if (active || !connected.get()) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName, requestCode);
        new DevicePropertySetter(connection).setProperty(requestCode, data, setCallback);
    }

    /**
     * Added only when there is an open session; registering earlier is ignored rather than queued.
     */
    public void addDevicePropertyListener(DevicePropertyManager.PropertyListener listener) {
        if (active || !connected.get()) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        if (devicePropertyController != null) {
            devicePropertyController.addListener(listener);
        }
    }

    @Override
    public void onInitFailed(InitFailReason failReason) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName, failReason);
        listener.onInitFailed(failReason);
    }

    public void addDisplayStringListener(DisplayStringListManager.Listener listener) {
        if (active || !connected.get()) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        if (displayStringController != null) {
            displayStringController.addListener(listener);
        }
    }

    public void addFtpJobListener(FtpJobListUpdater.FtpJobListListener listener) {
        if (active || !connected.get()) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        if (ftpJobController != null) {
            ftpJobController.addListener(listener);
        }
    }

    @Override
    public void onConnectionFailed() {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        if (!initialized.get()) {
            scheduleReconnect();
            return;
        }
        listener.onConnectionFailed();
    }

    @Override
    public void onDevicePropertyAcquisitionFailed(ResponseCode responseCode) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName, responseCode);
        listener.onDevicePropertyAcquisitionFailed(responseCode);
        devicePropertyController.removeListener(this);
    }

    @Override
    public void onDevicePropertyChanged(LinkedHashMap devicePropertyList) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        listener.onDevicePropertyChanged(devicePropertyList);
        devicePropertyController.removeListener(this);
    }

    @Override
    public void onDisplayStringListAcquisitionFailed(ResponseCode response) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName, response);
        listener.onDisplayStringListAcquisitionFailed(response);
        displayStringController.removeListener(this);
    }

    @Override
    public void onDisplayStringListChanged(LinkedHashMap displayStrings) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        listener.onDisplayStringListChanged(displayStrings);
        displayStringController.removeListener(this);
    }

    @Override
    public void onGetFtpJobListAcquisitionFailed(ResponseCode response) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName, response);
        listener.onGetFtpJobListAcquisitionFailed(response);
        ftpJobController.removeListener(this);
    }

    @Override
    public void onGetFtpJobListChanged(JobSyncResponse cachedList) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        listener.onGetFtpJobListChanged(cachedList);
        ftpJobController.removeListener(this);
    }

    @Override
    public void onTerminated() {
        Logger2.verbose(deviceModel, deviceName);
        if (reconnectPending.get()) {
            scheduleRestart();
            reconnectPending.set(false);
        } else {
            listener.onTerminated();
            activate();
        }
    }

    @Override
    public void onTransportErrorOccurred(ConnectionError error) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        listener.onTransportErrorOccurred(error);
        activate();
    }

    /**
     * Stops the keep-alive task and asks the device to terminate the session. The reply comes back
     * through onTerminated, which ends the session because reconnectPending is cleared here. When
     * connection is null, no request is sent.
     */
    public synchronized void closeSession() {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        if (keepAliveTask != null) {
            keepAliveTask.activate();
        }
        reconnectPending.set(false);
        if (connection != null) {
            new TerminatorChannel(connection).setTerminatorCallback(this);
        }
    }

    @Override
    public void onMediaInfoChanged(DeviceInfo2 mediaInfos) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName);
        listener.onMediaInfoChanged(mediaInfos);
        sessionInfoController.removeListener(this);
    }

    @Override
    public void onInitFailed(ResponseCode response) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName, response);
        initFailureCount.incrementAndGet();
        Logger2.verbose("Init Failed[" + deviceName + "]: responseCode: " + response + ", count: " + initFailureCount.get());
        // The check is strictly greater than 7, so the eighth rejection forwards the code.
        if (initFailureCount.get() > 7) {
            listener.onInitFailed(response);
        } else {
            switch (response) {
                case SessionAlreadyOpen:
                    // Set before the terminate request, so the resulting onTerminated restarts the
                    // connection instead of ending the session.
                    reconnectPending.set(true);
                    new TerminatorChannel(connection).setTerminatorCallback(this);
                    break;
                case AuthenticationFailed:
                    scheduleRestart();
                    break;
                default:
                    listener.onInitFailed(response);
            }
        }
    }

    @Override
    public void onError(ResponseCode message) {
        if (active) {
            return;
        }
        Logger2.verbose(deviceModel, deviceName, message);
        initFailureCount.incrementAndGet();
        Logger2.verbose("Init Failed[" + deviceName + "]: responseCode: " + message + ", count: " + initFailureCount.get());
        if (initFailureCount.get() > 7) {
            listener.onInitFailed(message);
        } else {
            switch (message) {
                case SessionAlreadyOpen:
                    reconnectPending.set(true);
                    new TerminatorChannel(connection).setTerminatorCallback(this);
                    break;
                case AuthenticationFailed:
                    scheduleRestart();
                    break;
                default:
                    listener.onInitFailed(message);
            }
        }
    }

    /**
     * Callbacks the owner of a session must handle; events that DeviceSession forwards arrive
     * through these methods. It omits the executor's timeout listener, whose timeouts are turned
     * into onProbeTimeout.
     */
    public interface SessionListener extends
            ConnectionRequester.ConnectionCallback,
            TerminatorChannel.TerminatorCallback,
            CommandInitializer.InitializerCallback,
            InitHandler.InitCallback,
            SelectorWorker.Listener,
            ProbeRequester.ProbeListener,
            DevicePropertyManager.PropertyListener,
            PropertyQuerySequencer.Listener,
            DisplayStringListManager.Listener,
            SessionInfoController.Listener,
            FtpJobListUpdater.FtpJobListListener {
        @Override
        void onTransportErrorOccurred(ConnectionError error);
    }
}
