/*
 * Tracks the start-up state of one camera connection and decides when to report it. The opened
 * flag and three done flags, one per first value, gate a single onPtpInitialized, and initAcked
 * decides how tearDown ends the session. The session calls the listener methods below; they change
 * state under this object's lock and call the owner's callback outside it. The first property and
 * display string lists are held back for the initialized report, while later lists, and job lists
 * after initialization, go straight to the callback. start() must run before setConnectionMode()
 * and before the methods that pass calls on to the session, and setEventCallback() must run before
 * the first session event.
 */
package app.camera.session;

import android.content.Context;

import app.camera.prop.ConnectionMode;
import app.camera.prop.DevicePropCode;
import app.camera.prop.DisplayListId;
import app.camera.prop.JobAction;
import app.camera.prop.ObjectPropertyCode;
import app.camera.prop.ProgressScope;
import app.camera.prop.SettingAccess;
import app.camera.properties.DevicePropertyManager;
import app.camera.properties.DevicePropertySetter;
import app.devicedesc.PtpDataWrapper;
import app.displaylist.DisplayStringListManager;
import app.ftp.jobs.FtpJobListUpdater;
import app.ftp.jobs.FtpOperationHandler;
import app.operation.InitAckInfo;
import app.property.ObjectProperty;
import app.transfer2.JobSyncResponse;
import camera.settings.ConnectionError;
import com.draratro.promobile.ccpmobile.common.models.DeviceInfo;
import device.prop.DevicePropInfo;
import display.DisplayItemList;
import mtp.device.DeviceInfo2;
import mtp.sdio.SdioExtDeviceInfo;
import ptp.InitFailReason;
import ptp.ResponseCode;
import ptp.protocol.ObjectFormatCode;
import settings.GeneralSettingFileController;
import settings.GeneralSettingFileGetter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * The PTP/IP camera client: one DeviceSession to the camera at host:port, started by start() and
 * setConnectionMode(). The session hands over the first device properties, display strings and
 * device info once it is open; when all three are in (or failed), the callback hears
 * onPtpInitialized, and in contents transfer mode onMtpInitialized once the object properties are
 * loaded. Values that come later go to the callback as they are, and the add methods subscribe
 * further listeners to the session.
 */
public class PtpClient implements DeviceSession.SessionListener {
    private static final Logger LOG = LoggerFactory.getLogger(PtpClient.class);

    private final Context context;
    private final UUID deviceId;
    private final String clientName;
    private final String serverName;
    private final int port;
    private final boolean transferModeEnabled;
    private DeviceSession session;
    private Callback callback;
    /**
     * Set by setConnectionMode and passed to onPtpInitialized and onMtpInitialized; it stays
     * UNDEFINED until then.
     */
    private ConnectionMode connectionMode = ConnectionMode.UNDEFINED;
    /**
     * Set only by onInitAck with info, not by the plain onInitAck(); tearDown closes the session
     * on the camera only when it is set.
     */
    private boolean initAcked;
    private boolean opened;
    /**
     * Set once onPtpInitialized has been sent and never reset. After that, onMessage counts as
     * termination and job lists are forwarded instead of kept.
     */
    private boolean initialized;
    private SdioExtDeviceInfo extDeviceInfo;
    /**
     * Holds the first values from the session for onPtpInitialized. properties and displayLists
     * stay null when their acquisition fails, and are replaced by empty maps in that report.
     */
    private LinkedHashMap<DevicePropCode, DevicePropInfo> properties;
    private LinkedHashMap<DisplayListId, DisplayItemList> displayLists;
    private DeviceInfo2 deviceInfo;
    private JobSyncResponse jobList;
    /**
     * Each flag is set by its first value or by that value's failure, so a failed read does not
     * hold up the initialized report.
     */
    private boolean propertiesDone;
    private boolean displayListsDone;
    private boolean deviceInfoDone;

    /**
     * @param guid       the initiator GUID sent in the PTP/IP init command request
     * @param clientName the initiator's friendly name
     * @param serverName the camera's host name or address
     * @param port       the camera's PTP/IP port
     */
    public PtpClient(Context context, String guid, String clientName, String serverName, int port, boolean transferModeEnabled) {
        this.context = context;
        // UUID.fromString throws IllegalArgumentException for a guid that is not in the hyphenated
        // UUID form, so a malformed guid fails the constructor.
        this.deviceId = UUID.fromString(guid);
        this.clientName = clientName;
        this.serverName = serverName;
        this.port = port;
        this.transferModeEnabled = transferModeEnabled;
    }

    public synchronized void setEventCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * There is no null check, so a session event that reaches the callback before setEventCallback
     * throws NullPointerException.
     */
    private synchronized Callback callback() {
        return callback;
    }

    public synchronized void start() {
        LOG.debug("start {}:{}", serverName, port);
        // Each call creates a new DeviceSession and replaces any earlier reference; no init flag
        // is reset here.
        session = new DeviceSession(context, deviceId, clientName, serverName, port, transferModeEnabled, this);
    }

    /**
     * Connects the session in the given mode; start() must have run.
     */
    public void setConnectionMode(ConnectionMode connectionMode) {
        DeviceSession deviceSession;
        // The session is read under the lock, but connect is called outside it, so this client's
        // lock is not held while connect runs. If start() has not run, the session is null and
        // connect throws NullPointerException.
        synchronized (this) {
            this.connectionMode = connectionMode;
            deviceSession = session;
        }
        deviceSession.connect(connectionMode);
    }

    /**
     * Closes the session on the camera. Before the init ack there is nothing to close there, so
     * the session is torn down at once.
     */
    public void tearDown() {
        DeviceSession deviceSession;
        boolean acked;
        synchronized (this) {
            deviceSession = session;
            acked = initAcked;
        }
        // Before start() there is no session, so nothing is done.
        if (deviceSession == null) {
            return;
        }
        if (acked) {
            deviceSession.closeSession();
        } else {
            deviceSession.activate();
        }
    }

    /**
     * This method and the pass-through methods after it read session without the lock, and each
     * needs start() to have run.
     */
    public void addPropertyListener(DevicePropertyManager.PropertyListener listener) {
        session.addDevicePropertyListener(listener);
    }

    public void removePropertyListener(DevicePropertyManager.PropertyListener listener) {
        session.removeDevicePropertyListener(listener);
    }

    public void addOperationListener(FtpJobListUpdater.FtpJobListListener listener) {
        session.addFtpJobListener(listener);
    }

    public void removeOperationListener(FtpJobListUpdater.FtpJobListListener listener) {
        session.removeFtpJobListener(listener);
    }

    public void addDeviceListener(DisplayStringListManager.Listener listener) {
        session.addDisplayStringListener(listener);
    }

    public void removeDeviceListener(DisplayStringListManager.Listener listener) {
        session.removeDisplayStringListener(listener);
    }

    /**
     * Does the same as removeDeviceListener.
     */
    public void removeDisplayListListener(DisplayStringListManager.Listener listener) {
        session.removeDisplayStringListener(listener);
    }

    public DeviceInfo fetchDeviceInfo(PtpDataWrapper ptpDataCache) {
        return session.buildDeviceInfo(ptpDataCache);
    }

    public void controlGeneralSettingFile(SettingAccess command, byte[] data, GeneralSettingFileController.ControllerCallback callback) {
        session.sendData(command, data, callback);
    }

    public void getGeneralSettingFile(SettingAccess command, GeneralSettingFileGetter.GetterCallback callback) {
        session.requestSetting(command, callback);
    }

    public void setDeviceProperty(DevicePropCode code, byte[] value, DevicePropertySetter.SetCallback callback) {
        session.sendRequest(code, value, callback);
    }

    public void controlFtpJob(JobAction action, ProgressScope scope, byte[] data, FtpOperationHandler.OperationCallback callback) {
        session.sendFtpCommand(action, scope, data, callback);
    }

    /**
     * Sends onPtpInitialized once the session is open and the first properties, display strings
     * and device info have come (a failed read counts as come, with nothing).
     */
    private void notifyInitializedIfReady() {
        Callback target;
        synchronized (this) {
            // initialized is checked and set under the lock, so when several completions race,
            // only the first caller that finds every flag set sends the report.
            if (initialized || !opened || !propertiesDone || !displayListsDone || !deviceInfoDone) {
                return;
            }
            initialized = true;
            // A failed acquisition leaves the map null; the callback gets an empty map instead.
            if (properties == null) {
                properties = new LinkedHashMap<>();
            }
            if (displayLists == null) {
                displayLists = new LinkedHashMap<>();
            }
            // No job list arrived before initialization, so the list is taken from the session.
            if (jobList == null) {
                jobList = session.getFtpJobList();
            }
            target = callback;
        }
        LOG.debug("onPtpInitialized {}", connectionMode);
        // Called outside the lock, after initialized has been set.
        target.onPtpInitialized(connectionMode, extDeviceInfo, properties, displayLists, deviceInfo, jobList);
    }

    /**
     * Failures before initialization end the start; later ones are reported as a termination.
     */
    private void failOrTerminate(InitFailReason reason) {
        // For example, an onMessage before the initialized report gives
        // onInitializationFailed(FailUnspecified), and one after it gives onTerminated.
        boolean wasInitialized;
        synchronized (this) {
            wasInitialized = initialized;
        }
        if (wasInitialized) {
            callback().onTerminated();
        } else {
            callback().onInitializationFailed(reason);
        }
    }

    @Override
    public void onSessionOpened(SdioExtDeviceInfo extDeviceInfo) {
        synchronized (this) {
            this.extDeviceInfo = extDeviceInfo;
            opened = true;
        }
        notifyInitializedIfReady();
    }

    @Override
    public void onInitFailed(ResponseCode responseCode) {
        LOG.debug("onInitFailed {}", responseCode);
        // Only DeviceBusy maps to FailBusy; every other code, null included, gives
        // FailUnspecified.
        callback().onInitializationFailed(responseCode == ResponseCode.DeviceBusy ? InitFailReason.FailBusy : InitFailReason.FailUnspecified);
    }

    @Override
    public void onInitFailed(InitFailReason reason) {
        LOG.debug("onInitFailed {}", reason);
        callback().onInitializationFailed(reason);
    }

    @Override
    public synchronized void onInitAck(InitAckInfo initAckInfo) {
        LOG.debug("onInitAck {}", initAckInfo);
        initAcked = true;
    }

    @Override
    public void onInitAck() {
        LOG.debug("onInitAck");
    }

    @Override
    public void onInitFail() {
        LOG.debug("onInitFail");
        callback().onInitializationFailed(InitFailReason.FailUnspecified);
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectionFailed() {
        callback().onConnectionFailed();
    }

    @Override
    public void onTransportErrorOccurred(ConnectionError error) {
        callback().onTransportErrorOccurred(error);
    }

    /**
     * A probe timeout reaches the owner as a transport error of type Timeout, not as a separate
     * event.
     */
    @Override
    public void onProbeTimeout() {
        callback().onTransportErrorOccurred(ConnectionError.Timeout);
    }

    @Override
    public void onMessage(ResponseCode responseCode) {
        LOG.debug("onMessage {}", responseCode);
        failOrTerminate(InitFailReason.FailUnspecified);
    }

    @Override
    public void onTerminated() {
        callback().onTerminated();
    }

    @Override
    public void onDevicePropertyChanged(LinkedHashMap<DevicePropCode, DevicePropInfo> devicePropertyList) {
        synchronized (this) {
            // The first list is kept as the initial snapshot and not forwarded. Once
            // propertiesDone is set, whether by an earlier list or by an acquisition failure,
            // every list is forwarded instead.
            if (!propertiesDone) {
                propertiesDone = true;
                properties = devicePropertyList;
                // Clearing the parameter marks the list as taken, so the code below runs the init
                // check instead of forwarding it. A null list passed later also reaches the init
                // check and is not forwarded.
                devicePropertyList = null;
            }
        }
        if (devicePropertyList != null) {
            callback().onDevicePropertyChanged(devicePropertyList);
            return;
        }
        notifyInitializedIfReady();
    }

    @Override
    public void onDevicePropertyAcquisitionFailed(ResponseCode responseCode) {
        synchronized (this) {
            // A failure counts as done, so onPtpInitialized can still follow, with an empty
            // property map unless the first list came before the failure.
            propertiesDone = true;
        }
        // The failure is forwarded before the init check, so the owner hears it before
        // onPtpInitialized.
        callback().onDevicePropertyAcquisitionFailed(responseCode);
        notifyInitializedIfReady();
    }

    @Override
    public void onDisplayStringListChanged(LinkedHashMap<DisplayListId, DisplayItemList> displayStrings) {
        synchronized (this) {
            // Same scheme as onDevicePropertyChanged: the first list is kept for the initialized
            // report, and later ones are forwarded.
            if (!displayListsDone) {
                displayListsDone = true;
                displayLists = displayStrings;
                displayStrings = null;
            }
        }
        if (displayStrings != null) {
            callback().onDisplayStringListChanged(displayStrings);
            return;
        }
        notifyInitializedIfReady();
    }

    @Override
    public void onDisplayStringListAcquisitionFailed(ResponseCode responseCode) {
        synchronized (this) {
            displayListsDone = true;
        }
        callback().onDisplayStringListAcquisitionFailed(responseCode);
        notifyInitializedIfReady();
    }

    @Override
    public void onMediaInfoChanged(DeviceInfo2 deviceInfo) {
        synchronized (this) {
            // Before initialization the last value wins. After it, values are only stored and
            // never forwarded, because notifyInitializedIfReady returns once initialized is set.
            deviceInfoDone = true;
            this.deviceInfo = deviceInfo;
        }
        notifyInitializedIfReady();
    }

    @Override
    public void onRecordError(ResponseCode responseCode) {
        LOG.debug("onRecordError {}", responseCode);
        synchronized (this) {
            // A record error ends the wait for device info; onPtpInitialized then carries whatever
            // deviceInfo holds, or null if none came.
            deviceInfoDone = true;
        }
        notifyInitializedIfReady();
    }

    @Override
    public void onGetFtpJobListChanged(JobSyncResponse jobSyncResponse) {
        boolean forward;
        synchronized (this) {
            forward = initialized;
            // Before initialization, each list replaces the one before and is delivered with
            // onPtpInitialized; after it, each list is forwarded.
            if (!initialized) {
                jobList = jobSyncResponse;
            }
        }
        if (forward) {
            callback().onGetFtpJobListChanged(jobSyncResponse);
        }
    }

    @Override
    public void onGetFtpJobListAcquisitionFailed(ResponseCode responseCode) {
        callback().onGetFtpJobListAcquisitionFailed(responseCode);
    }

    @Override
    public void onPropsLoaded(EnumMap<ObjectFormatCode, EnumSet<ObjectPropertyCode>> propsByFormat, EnumMap<ObjectPropertyCode, ObjectProperty> infoByProp) {
        SdioExtDeviceInfo info;
        synchronized (this) {
            // Only extDeviceInfo is read under the lock; this neither waits for nor checks the
            // initialized report.
            info = extDeviceInfo;
        }
        callback().onMtpInitialized(connectionMode, info, propsByFormat, infoByProp);
    }

    @Override
    public void onError(ResponseCode errorCode) {
        // Goes through the same DeviceBusy mapping as an init failure, so the owner hears
        // onInitializationFailed at any stage.
        onInitFailed(errorCode);
    }

    /**
     * What the client reports to its owner, besides the first values it forwards as the session
     * listeners do.
     */
    public interface Callback extends DevicePropertyManager.PropertyListener, DisplayStringListManager.Listener, FtpJobListUpdater.FtpJobListListener {
        /**
         * The inherited listener methods receive the lists forwarded after the first ones.
         * onPtpInitialized comes at most once per client, and onMtpInitialized comes on each
         * onPropsLoaded from the session.
         */
        void onConnectionFailed();

        void onTransportErrorOccurred(ConnectionError error);

        void onInitializationFailed(InitFailReason reason);

        void onPtpInitialized(ConnectionMode connectionMode, SdioExtDeviceInfo extDeviceInfo, LinkedHashMap<DevicePropCode, DevicePropInfo> properties, LinkedHashMap<DisplayListId, DisplayItemList> displayLists, DeviceInfo2 deviceInfo, JobSyncResponse jobList);

        void onMtpInitialized(ConnectionMode connectionMode, SdioExtDeviceInfo extDeviceInfo, EnumMap<ObjectFormatCode, EnumSet<ObjectPropertyCode>> propsByFormat, EnumMap<ObjectPropertyCode, ObjectProperty> infoByProp);

        void onTerminated();
    }
}
