/*
 * Runs the lifecycle of a PTP camera session. initializeSession must come first: it builds the
 * property, LUT, display-string, device-info, storage, data-transfer and contents tasks over one
 * shared executor and event receiver, and adds each to the inherited task list. startInitializer
 * then runs the extended-mode handshake. On success the handshake listener starts those tasks,
 * marks the session connected and notifies PtpManagerCallback. On failure it retries after a
 * growing delay, or closes a stale session first and retries from the close callback. Public
 * request methods act only while connected and not terminated, and onDisconnected resets the
 * connection flags.
 */
package app.ptp;

import ptp.protocol.DevicePropCode;
import ptp.protocol.ExtendedSdioMode;
import ptp.protocol.ListenerRegistry;
import ptp.protocol.OperationListener;
import ptp.protocol.OperationMode;
import ptp.protocol.SlotId;

import camera.ptp.ObjectDataOperation;
import camera.ptp.PartialObjectDataOperation;
import camera.ptp.PropSyncSession;
import camera.ptp.StorageWatcher;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.connection.AbstractConnection;
import app.connection.ConnectionTasks;

import app.transfer.ContentsDataGetter;
import app.transfer.EventHandler;
import app.transfer.InfoHandler;
import app.transfer.UploadFileCheckResult;
import app.transfer.UploadHandler;

import task.mtp.contents.ContentsInfoListReceiver;
import mtp.device.DeviceInfo2;
import mtp.device.DeviceInfoUpdater;
import deviceproperty.DevicePropertyManager;
import deviceproperty.DevicePropertySetter;
import displaystring.DisplayStringUpdater;
import app.mtp.EventReceiver;
import mtp.sdio.ExtendedMtpSession;
import mtp.sdio.SdioExtDeviceInfo;
import capture.LicenseFileUploader;
import app.util.Logger2;
import app.lut.LutAllControlController;
import app.lut.LutUploadDataResultController;
import sender.PropertySender;
import terminate.SessionCloser;
import updater.PropertyUpdater;

import device.DeviceProperties;

import ptp.OperationCode;
import ptp.ResponseCode;

public abstract class PtpSessionBase extends AbstractConnection implements EventHandler.EventListener {
    public static final Companion COMPANION = new Companion();
    private ObjectDataOperation objectDataOperation;
    private PartialObjectDataOperation partialObjectDataOperation;
    private LicenseFileUploader cameraStateSender;
    private ContentsDataGetter contentsDataGetter;
    private EventHandler eventHandler;
    private ContentsInfoListReceiver contentsInfoFetcher;
    private LutAllControlController lutAllControlController;
    private LutUploadDataResultController lutUploadDataResultController;
    /**
     * Taken from the successful handshake and mapped through ExtendedSdioMode.fromVersion when
     * monitoring starts and each time a property is set.
     */
    private int vendorCodeVersion;
    /**
     * Null until initializeSession; every task, handler and session closer here is built on it.
     */
    private OperationListener executor;
    private EventReceiver receiver;
    /**
     * Holds the handshake started by startInitializer and is set to null when either of its
     * results arrives; retries do not store their session here.
     */
    private ExtendedMtpSession initializer;
    private PropertySender propertySender;
    private PropertyUpdater propertyUpdater;
    private DevicePropertyManager devicePropertyUpdater;
    private DisplayStringUpdater displayStringUpdater;
    private DeviceInfoUpdater deviceInfoUpdater;
    private StorageWatcher storageWatcher;
    private final boolean isRemoteControl;
    /**
     * Receives every upward notification; its interface extends all four listener types, so events
     * can be forwarded unchanged.
     */
    private final PtpManagerCallback ptpManagerCallback;
    private final DeviceProperties transport;
    private final org.slf4j.Logger logger;
    /**
     * Starts as UNDEFINED and is changed through setFunctionMode; the handshake and every retry
     * send the value current at that moment.
     */
    private OperationMode functionMode;
    /**
     * Becomes true only at the end of a successful handshake and false in onDisconnected; the
     * public request methods check it.
     */
    private AtomicBoolean isConnected;
    /**
     * Marks that the close in progress is clearing a stale session, so terminatorListener
     * schedules a retry instead of reporting termination.
     */
    private AtomicBoolean isSessionAlreadyOpen;
    /**
     * Shared by handshake failures and property-description failures; it is reset to 0 on
     * handshake success and also sets the retry delay.
     */
    private AtomicInteger retryCount;
    /**
     * Every UploadFileCheckResult passed to onEvent is forwarded to each entry of this list.
     */
    private List listeners;
    private final DevicePropertyManager.DevicePropertyListener devicePropertyListener;
    private final ExtendedMtpSession.ExtendedModeListener initializerListener;
    private final SessionCloser.Callback terminatorListener;
    private final DisplayStringUpdater.Listener displayStringListener;
    private final DeviceInfoUpdater.Listener deviceInfoListener;
    private final PropSyncSession.Listener propertyDescListener;

    /**
     * All listeners are created once here, so the same instances can later be added to and removed
     * from the tasks; no device traffic starts until startInitializer.
     */
    public PtpSessionBase(boolean isRemoteControl, PtpManagerCallback ptpManagerCallback, DeviceProperties deviceProperties) {
        super();
        this.isRemoteControl = isRemoteControl;
        this.ptpManagerCallback = ptpManagerCallback;
        this.transport = deviceProperties;
        this.logger = org.slf4j.LoggerFactory.getLogger(PtpSessionBase.class);
        this.functionMode = OperationMode.UNDEFINED;
        this.isConnected = new AtomicBoolean(false);
        this.isSessionAlreadyOpen = new AtomicBoolean(false);
        this.retryCount = new AtomicInteger();
        this.listeners = new ArrayList<>();
        // A one-shot listener: after forwarding the first event or change upward it unregisters
        // itself, while listeners added through addDevicePropertyListener stay registered.
        this.devicePropertyListener = new DevicePropertyManager.DevicePropertyListener() {
            @Override
            public void onEvent(ResponseCode responseCode) {
                if (!terminated) {
                    PtpSessionBase.this.getPtpManagerCallback().onEvent(responseCode);
                    DevicePropertyManager manager = devicePropertyUpdater;
                    if (manager != null) {
                        manager.removeListener(this);
                    }
                }
            }

            @Override
            public void onDevicePropertyChanged(LinkedHashMap devicePropInfoDatasets) {
                if (!terminated) {
                    PtpSessionBase.this.getPtpManagerCallback().onDevicePropertyChanged(devicePropInfoDatasets);
                    DevicePropertyManager manager = devicePropertyUpdater;
                    if (manager != null) {
                        manager.removeListener(this);
                    }
                }
            }
        };
        this.initializerListener = new ExtendedMtpSession.ExtendedModeListener() {
            @Override
            public synchronized void onExtDeviceInfo(SdioExtDeviceInfo deviceInfoDataset, int vendorCodeVersion, OperationMode functionMode) {
                logger.debug("EXTENDED_MTP_LOG: IInitializerCallback.onInitialized deviceInfoDataset:{}, vendorCodeVersion:{}, functionMode:{}", deviceInfoDataset, Integer.valueOf(vendorCodeVersion), functionMode);
                // A result that arrives after termination is dropped, so no task is started on a
                // closed session.
                if (terminated) {
                    return;
                }
                initializer = null;
                // Registers the received extended device info with ListenerRegistry;
                // onDisconnected clears it again.
                ListenerRegistry.setListener(deviceInfoDataset);
                PtpSessionBase.this.vendorCodeVersion = vendorCodeVersion;
                // Resetting the counter means a later failure counts from 1, so its first retry
                // waits 1000 ms.
                retryCount.set(0);
                // The event receiver is started first, then the property sender and updater and
                // both LUT controllers.
                EventReceiver eventSource = receiver;
                if (eventSource != null) {
                    eventSource.execute();
                }
                PropertySender sender = propertySender;
                if (sender != null) {
                    sender.execute();
                }
                PropertyUpdater updater = propertyUpdater;
                if (updater != null) {
                    updater.execute();
                }
                LutAllControlController allControlController = lutAllControlController;
                if (allControlController != null) {
                    allControlController.execute();
                }
                LutUploadDataResultController uploadResultController = lutUploadDataResultController;
                if (uploadResultController != null) {
                    uploadResultController.execute();
                }
                // The listener is added before monitoring starts, so it is in place for the first
                // result that monitoring produces.
                DevicePropertyManager manager = devicePropertyUpdater;
                if (manager != null) {
                    manager.addListener(PtpSessionBase.this.devicePropertyListener);
                }
                DevicePropertyManager modeManager = devicePropertyUpdater;
                if (modeManager != null) {
                    modeManager.startMonitoring(ExtendedSdioMode.Companion.fromVersion(PtpSessionBase.this.vendorCodeVersion));
                }
                DeviceInfoUpdater infoUpdater = deviceInfoUpdater;
                // Same pattern for device info: listener first, then execute; the listener may go
                // on to start display-string updates.
                if (infoUpdater != null) {
                    infoUpdater.addListener(PtpSessionBase.this.deviceInfoListener);
                }
                DeviceInfoUpdater infoExecutor = deviceInfoUpdater;
                if (infoExecutor != null) {
                    infoExecutor.execute();
                }
                PtpSessionBase.this.executeContentsInfoListChangedGetter();
                // Storage watching and the property-description sync run only in contents-transfer
                // mode; the sync reports to propertyDescListener.
                if (functionMode == OperationMode.CONTENTS_TRANSFER_MODE) {
                    StorageWatcher watcher = storageWatcher;
                    if (watcher != null) {
                        watcher.execute();
                    }
                    OperationListener operationExecutor = executor;
                    if (operationExecutor != null) {
                        new PropSyncSession(operationExecutor).start(PtpSessionBase.this.propertyDescListener);
                    }
                }
                // The flag is set before the owner is notified, so requests the owner makes from
                // inside onExtDeviceInfo are accepted.
                isConnected.set(true);
                PtpSessionBase.this.getPtpManagerCallback().onExtDeviceInfo(deviceInfoDataset, vendorCodeVersion, functionMode);
            }

            @Override
            public void onInitializationFailed(ResponseCode responseCode) {
                logger.debug("EXTENDED_MTP_LOG: IInitializerCallback.onInitializationFailed responseCode:{}", responseCode);
                if (terminated) {
                    return;
                }
                initializer = null;
                // Worked count: failures 1 to 7 may retry, the seventh waiting 7000 ms; the eighth
                // makes the count 8, which exceeds 7 and is reported as final.
                retryCount.incrementAndGet();
                // Give up after more than seven attempts.
                if (retryCount.get() > 7) {
                    PtpSessionBase.this.getPtpManagerCallback().onInitializationFailed(responseCode);
                    return;
                }
                switch (responseCode) {
                    case SessionAlreadyOpen:
                        // Close the stale session first; onTerminated then schedules the retry.
                        isSessionAlreadyOpen.set(true);
                        new SessionCloser(executor).close(PtpSessionBase.this.terminatorListener);
                        return;
                    // An authentication failure is retried directly after the delay, with no
                    // session close in between.
                    case AuthenticationFailed:
                        scheduleRetry();
                        return;
                    // Any other response code is reported at once and is not retried.
                    default:
                        PtpSessionBase.this.getPtpManagerCallback().onInitializationFailed(responseCode);
                        return;
                }
            }
        };
        this.terminatorListener = new SessionCloser.Callback() {
            @Override
            public void onTerminated() {
                // A close made to clear a stale session turns into a delayed retry; any other
                // close is a real termination that notifies the owner and tears down the
                // connection.
                if (isSessionAlreadyOpen.get()) {
                    scheduleRetry();
                    isSessionAlreadyOpen.set(false);
                } else {
                    PtpSessionBase.this.getPtpManagerCallback().onTerminated();
                    PtpSessionBase.this.onDisconnected();
                }
            }

            @Override
            public void onTerminationFailed(ResponseCode responseCode) {
                PtpSessionBase.this.getPtpManagerCallback().onTerminationFailed(responseCode);
                PtpSessionBase.this.onDisconnected();
            }
        };
        // Neither callback forwards data; each one only unregisters this listener, on a list
        // change only while the session is not terminated.
        this.displayStringListener = new DisplayStringUpdater.Listener() {
            @Override
            public void onDisplayStringError(ResponseCode responseCode) {
                DisplayStringUpdater updater = displayStringUpdater;
                if (updater != null) {
                    updater.removeListener(this);
                }
            }

            @Override
            public void onDisplayStringListChanged(LinkedHashMap displayStringListDataset) {
                if (terminated) {
                    return;
                }
                DisplayStringUpdater updater = displayStringUpdater;
                if (updater != null) {
                    updater.removeListener(this);
                }
            }
        };
        // Display-string updates start only if the device supports SDIO_GetDisplayStringList and
        // the mode is REMOTE_CONTROL_MODE; in every other case the listener just unregisters.
        this.deviceInfoListener = new DeviceInfoUpdater.Listener() {
            @Override
            public void onError(ResponseCode responseCode) {
                DeviceInfoUpdater updater = deviceInfoUpdater;
                if (updater != null) {
                    updater.removeListener(this);
                }
            }

            @Override
            public void onDeviceInfoChanged(DeviceInfo2 deviceInfo) {
                if (!terminated) {
                    if (deviceInfo.supportsOperation(OperationCode.SDIO_GetDisplayStringList) && PtpSessionBase.this.getFunctionMode() == OperationMode.REMOTE_CONTROL_MODE) {
                        DisplayStringUpdater listenerTarget = displayStringUpdater;
                        if (listenerTarget != null) {
                            listenerTarget.addListener(PtpSessionBase.this.displayStringListener);
                        }
                        DisplayStringUpdater stringUpdater = displayStringUpdater;
                        if (stringUpdater != null) {
                            stringUpdater.execute();
                        }
                    }
                    DeviceInfoUpdater updater = deviceInfoUpdater;
                    if (updater != null) {
                        updater.removeListener(this);
                    }
                }
            }
        };
        // Completion is forwarded only while not terminated; errors follow the same retry rules as
        // a handshake failure.
        this.propertyDescListener = new PropSyncSession.Listener() {
            @Override
            public void onComplete(EnumMap supportedProps, EnumMap objectPropDescDatasets) {
                if (!terminated) {
                    PtpSessionBase.this.getPtpManagerCallback().onComplete(supportedProps, objectPropDescDatasets);
                }
            }

            @Override
            public void onError(ResponseCode responseCode) {
                if (terminated) {
                    return;
                }
                // Shares the counter with the handshake, so failures in either path add up toward
                // the same limit of seven.
                retryCount.incrementAndGet();
                if (retryCount.get() > 7) {
                    PtpSessionBase.this.getPtpManagerCallback().onInitializationFailed(responseCode);
                    return;
                }
                if (responseCode == ResponseCode.SessionAlreadyOpen) {
                    isSessionAlreadyOpen.set(true);
                    new SessionCloser(executor).close(PtpSessionBase.this.terminatorListener);
                } else if (responseCode == ResponseCode.AuthenticationFailed) {
                    scheduleRetry();
                } else {
                    PtpSessionBase.this.getPtpManagerCallback().onInitializationFailed(responseCode);
                }
            }
        };
    }

    /**
     * The delay grows linearly with the failure count: after the third failure the retry runs 3000
     * ms later.
     */
    private final void scheduleRetry() {
        PtpSessionBase base = this;
        ConnectionTasks.postDelayed(() -> retryInitialize(base), retryCount.get() * 1000);
    }

    /**
     * Static and given the session explicitly; it checks termination when it runs, because the
     * session may have been closed during the delay.
     */
    private static final void retryInitialize(PtpSessionBase base) {
        if (base.terminated) {
            return;
        }
        // Each retry builds a new ExtendedMtpSession with the current executor, transport, mode
        // and remote-control flag.
        new ExtendedMtpSession(base.executor, base.transport).initialize(base.functionMode, base.isRemoteControl, base.initializerListener);
    }

    protected final OperationMode getFunctionMode() {
        return this.functionMode;
    }

    public final PtpManagerCallback getPtpManagerCallback() {
        return this.ptpManagerCallback;
    }

    /**
     * Stops event forwarding and clears the stale-session flag so the close reports termination
     * instead of retrying; without an executor it disconnects directly.
     */
    public final void closeSession() {
        if (this.terminated) {
            return;
        }
        EventHandler eventHandler = this.eventHandler;
        if (eventHandler != null) {
            eventHandler.removeListener(this);
        }
        this.isSessionAlreadyOpen.set(false);
        OperationListener operationExecutor = this.executor;
        if (operationExecutor != null) {
            new SessionCloser(operationExecutor).close(this.terminatorListener);
        } else {
            onDisconnected();
        }
    }

    /**
     * Needs initializeSession to have set the executor, and uses the function mode set before this
     * call.
     */
    public final void startInitializer() {
        this.initializer = new ExtendedMtpSession(this.executor, this.transport);
        this.initializer.initialize(this.functionMode, this.isRemoteControl, this.initializerListener);
    }

    /**
     * A new InfoHandler is made for each request; when not connected the request is dropped and
     * the callback is never called.
     */
    public final void getContentsInfoList(long objectHandle, int code, byte value, boolean flag, InfoHandler.InfoCallback callback) {
        if (!this.terminated && this.isConnected.get()) {
            OperationListener operationExecutor = this.executor;
            if (operationExecutor != null) {
                new InfoHandler(operationExecutor).requestInfo(objectHandle, code, value, flag, callback);
            }
        }
    }

    /**
     * Goes to the single shared ContentsDataGetter; when not connected nothing happens and the
     * callback is not called.
     */
    public final void getPartialContentsData(long objectHandle, long offset, long size, boolean flag, long option, ContentsDataGetter.ContentsDataCallback callback) {
        if (!this.terminated && this.isConnected.get()) {
            ContentsDataGetter getter = this.contentsDataGetter;
            if (getter != null) {
                getter.startTransfer(objectHandle, offset, size, flag, option, callback);
            }
        }
    }

    public final void executeContentsInfoListChangedGetter() {
        this.logger.debug("EXTENDED_MTP_LOG: executeContentsInfoListChangedGetter");
        if (!this.terminated) {
            ContentsInfoListReceiver contentsReceiver = this.contentsInfoFetcher;
            if (contentsReceiver != null) {
                contentsReceiver.execute();
            }
        }
    }

    /**
     * The getter compares the handle with its own transfer and decides whether to cancel.
     */
    public final void cancelOperation(long objectHandle) {
        if (!this.terminated && this.isConnected.get()) {
            ContentsDataGetter getter = this.contentsDataGetter;
            if (getter != null) {
                getter.cancelIfMatches(objectHandle);
            }
        }
    }

    public final void getContentsData(long objectHandle, long offset, long size, ContentsDataGetter.ContentsDataCallback callback) {
        if (!this.terminated && this.isConnected.get()) {
            ContentsDataGetter getter = this.contentsDataGetter;
            if (getter != null) {
                getter.requestData(objectHandle, offset, size, callback);
            }
        }
    }

    /**
     * Three outcomes: an empty map when terminated or not connected, null when connected but no
     * manager exists, otherwise the manager's current map.
     */
    public final LinkedHashMap getDevicePropertyDatasets() {
        if (!this.terminated && this.isConnected.get()) {
            DevicePropertyManager manager = this.devicePropertyUpdater;
            if (manager != null) {
                return manager.getDevicePropertyMap();
            }
            return null;
        }
        return new LinkedHashMap<>();
    }

    /**
     * Listeners offered before the session is connected are dropped, not queued.
     */
    public final void addDevicePropertyListener(DevicePropertyManager.DevicePropertyListener devicePropertyUpdaterListener) {
        if (!this.terminated && this.isConnected.get()) {
            DevicePropertyManager manager = this.devicePropertyUpdater;
            if (manager != null) {
                manager.addListener(devicePropertyUpdaterListener);
            }
        }
    }

    public final void removeDevicePropertyListener(DevicePropertyManager.DevicePropertyListener devicePropertyUpdaterListener) {
        if (!this.terminated && this.isConnected.get()) {
            DevicePropertyManager manager = this.devicePropertyUpdater;
            if (manager != null) {
                manager.removeListener(devicePropertyUpdaterListener);
            }
        }
    }

    /**
     * Besides the inherited teardown, it clears both flags and the ListenerRegistry entry set on
     * handshake success.
     */
    @Override
    public void onDisconnected() {
        super.onDisconnected();
        this.isConnected.set(false);
        this.isSessionAlreadyOpen.set(false);
        ListenerRegistry.clearListener();
    }

    /**
     * A new setter is made per call, with the SDIO mode derived from the version stored at
     * handshake success.
     */
    public final void setDeviceProperty(DevicePropCode devicePropCode, byte[] devicePropValue, DevicePropertySetter.SetValueCallback devicePropertySetterCallback) {
        if (!this.terminated && this.isConnected.get()) {
            new DevicePropertySetter(this.executor).setDevicePropertyValue(devicePropCode, ExtendedSdioMode.Companion.fromVersion(this.vendorCodeVersion), devicePropValue, devicePropertySetterCallback);
        }
    }

    /**
     * As with property listeners, a contents listener offered before connection is dropped.
     */
    public final void addContentsListener(ContentsInfoListReceiver.ContentsInfoListener contentsInfoListChangedListener) {
        if (!this.terminated && this.isConnected.get()) {
            ContentsInfoListReceiver contentsReceiver = this.contentsInfoFetcher;
            if (contentsReceiver != null) {
                contentsReceiver.addListener(contentsInfoListChangedListener);
            }
        }
    }

    /**
     * Each request uses its own UploadHandler on the shared executor.
     */
    public final void fetchObjectInfo(SlotId slot, UploadHandler.UploadCallback callback) {
        if (!this.terminated && this.isConnected.get()) {
            OperationListener operationExecutor = this.executor;
            if (operationExecutor != null) {
                new UploadHandler(operationExecutor).sendRequest(slot, callback);
            }
        }
    }

    @Override
    public void onEvent(UploadFileCheckResult event) {
        Logger2.info("SelectOnCameraSendEvent result:" + event);
        // Forwards to each registered listener in list order.
        for (EventHandler.EventListener listener : (List<EventHandler.EventListener>) listeners) {
            listener.onEvent(event);
        }
    }

    protected final void setFunctionMode(OperationMode operationMode) {
        this.functionMode = operationMode;
    }

    /**
     * Builds every task on the same executor and receiver and adds it to the inherited task list.
     * The property manager is created first because LicenseFileUploader is built on it. The
     * EventHandler that sends upload-check events to this session is created only when a receiver
     * is given.
     */
    public final void initializeSession(OperationListener executor, EventReceiver receiver) {
        this.executor = executor;
        this.receiver = receiver;
        DevicePropertyManager devicePropertyManager = this.devicePropertyUpdater = new DevicePropertyManager(executor, receiver);
        this.tasks.add(devicePropertyManager);
        LutAllControlController allControlController = this.lutAllControlController = new LutAllControlController(executor, receiver);
        this.tasks.add(allControlController);
        LutUploadDataResultController uploadResultController = this.lutUploadDataResultController = new LutUploadDataResultController(executor, receiver);
        this.tasks.add(uploadResultController);
        DisplayStringUpdater stringUpdater = this.displayStringUpdater = new DisplayStringUpdater(executor, receiver);
        this.tasks.add(stringUpdater);
        DeviceInfoUpdater infoUpdater = this.deviceInfoUpdater = new DeviceInfoUpdater(executor, receiver);
        this.tasks.add(infoUpdater);
        PropertySender sender = this.propertySender = new PropertySender(executor, receiver);
        this.tasks.add(sender);
        PropertyUpdater updater = this.propertyUpdater = new PropertyUpdater(executor, receiver);
        this.tasks.add(updater);
        StorageWatcher storageWatcher = this.storageWatcher = new StorageWatcher(executor, receiver);
        this.tasks.add(storageWatcher);
        ObjectDataOperation objectDataOperation = this.objectDataOperation = new ObjectDataOperation(executor);
        this.tasks.add(objectDataOperation);
        PartialObjectDataOperation partialObjectDataOperation = this.partialObjectDataOperation = new PartialObjectDataOperation(executor);
        this.tasks.add(partialObjectDataOperation);
        DevicePropertyManager manager = this.devicePropertyUpdater;
        if (manager != null) {
            LicenseFileUploader uploader = this.cameraStateSender = new LicenseFileUploader(executor, receiver, manager);
            this.tasks.add(uploader);
        }
        ContentsDataGetter getter = this.contentsDataGetter = new ContentsDataGetter(executor);
        this.tasks.add(getter);
        EventReceiver eventSource = this.receiver;
        if (eventSource != null) {
            (this.eventHandler = new EventHandler(eventSource)).addListener(this);
            this.tasks.add(this.eventHandler);
        }
        ContentsInfoListReceiver contentsReceiver = this.contentsInfoFetcher = new ContentsInfoListReceiver(receiver);
        this.tasks.add(contentsReceiver);
    }

    /**
     * Combines four listener interfaces, so one owner object receives every event this session
     * forwards.
     */
    public interface PtpManagerCallback extends ExtendedMtpSession.ExtendedModeListener, SessionCloser.Callback,
                                                DevicePropertyManager.DevicePropertyListener,
                                                PropSyncSession.Listener {
    }

    public static final class Companion {
        private Companion() {}
    }
}
