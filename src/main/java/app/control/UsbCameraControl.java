/*
 * Drives a camera attached over USB through a PTP session. setFunctionMode opens a fresh
 * UsbPtpSession in the requested mode, and the session calls back here as initialization succeeds
 * or fails. Success marks the control initialized, registers the event handler and notifies every
 * listener. Failure records a ConnectionError and moves to Disconnected, notifying listeners only
 * on the first transition. Downloads, copied-item queries and cancellation go through a transfer
 * manager built around this control, and close tears down the session and its listeners.
 */
package app.control;

import kotlin.jvm.internal.Intrinsics;

import ptp.InitFailReason;
import ptp.ResponseCode;

import ptp.protocol.OperationMode;

import mtp.sdio.SdioExtDeviceInfo;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import app.download.DownloadTask;
import app.download.TaskManager2;
import app.network2.NetworkManager;
import app.ptp.PtpSession;
import app.ptp.UsbPtpSession;
import mtp.device.DeviceInfo2;
import app.usb.UsbSupportedCameraManager;
import app.util4.Assertions;
import app.util4.Logger2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import mtp.content.PtpSlotListener;
import mtp.transfer.MtpTransferManager;

import camera.CameraSession;

import deviceproperty.DevicePropertyManager;

import event.PtpEventHandler;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UsbCameraControl extends CameraControlBase implements PtpSession.PtpSessionCallback, DevicePropertyManager.DevicePropertyListener {
    /**
     * Supplies the USB device that each new session is opened on.
     */
    private final UsbSupportedCameraManager.CameraInfo usbCameraInfo;
    /**
     * Null until setFunctionMode is first called, then replaced by every startSession call.
     */
    private UsbPtpSession camera;
    private final Logger logger = LoggerFactory.getLogger(UsbCameraControl.class);
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final PtpEventHandler eventHandler = new PtpEventHandler();
    /**
     * Constructed during field initialization with this control, before the constructor body runs,
     * so usbCameraInfo is still null while its constructor executes.
     */
    private final MtpTransferManager transferHandler = new MtpTransferManager(this);
    private final PtpSlotListener propertyHandler = new PtpSlotListener(this);
    /**
     * Random per instance; used as the display name when the device reports an empty name.
     */
    private final UUID sessionId = UUID.randomUUID();

    public UsbCameraControl(@NotNull ControlModel controlModel, @NotNull UsbSupportedCameraManager.CameraInfo usbCameraInfo) {
        super(controlModel, new CameraSession());
        Intrinsics.checkNotNullParameter(controlModel, "controlModel");
        Intrinsics.checkNotNullParameter(usbCameraInfo, "usbCameraInfo");
        this.usbCameraInfo = usbCameraInfo;
    }

    private final void startSession(OperationMode functionMode) {
        // A new session object is built on each call and replaces the stored reference.
        UsbPtpSession ptp = new UsbPtpSession(BaseApplication.getInstance(), this.usbCameraInfo.getUsbDevice(), canChangeFunction(), this);
        this.camera = ptp;
        // A missing or UNDEFINED mode falls back to contents transfer; only REMOTE_CONTROL_MODE
        // turns remoteControlMode on.
        if (functionMode == null || functionMode == OperationMode.UNDEFINED) {
            functionMode = OperationMode.CONTENTS_TRANSFER_MODE;
        }
        this.functionMode = functionMode;
        this.remoteControlMode = functionMode == OperationMode.REMOTE_CONTROL_MODE;
        // The listener is attached before openSession, so any callback raised while opening
        // already reaches this control.
        ptp.setListener(this);
        UsbPtpSession camera = this.camera;
        if (camera != null) {
            camera.openSession();
        }
        UsbPtpSession camera2 = this.camera;
        if (camera2 != null) {
            camera2.setFunctionMode(this.functionMode);
        }
    }


    @Override
    public PtpSession getCamera() {
        return this.camera;
    }

    @Override
    public String getName() {
        String name = super.getName();
        // An empty device name yields the sessionId text, a 36-character UUID string; a non-empty
        // name is returned unchanged.
        String displayName = name.length() == 0 ? this.sessionId.toString() : name;
        Intrinsics.checkNotNullExpressionValue(displayName, "ifEmpty(...)");
        return displayName;
    }

    public void shutdown() {
        Logger2.trace();
        // Pending copies are cancelled first; reset is the base class's empty hook, so the session
        // stays open until close.
        this.transferHandler.cancelCopy();
        reset();
    }

    @Override
    public void onConnectionFailed() {
        // Clears the initialized flag before the Assertions call, so isInitialized reports false
        // whatever that call does.
        this.initialized = false;
        Assertions.failNotImplemented();
    }

    @Override
    public void onInitializationFailed(@NotNull InitFailReason reason) {
        logger.debug("EXTENDED_MTP_LOG: onInitializationFailed reason:{}", reason);
        Logger2.traceWithArgs(reason);
        this.initialized = false;
        // Only an unsupported version gets its own error; every other reason is reported as
        // ConnectionFailed.
        if (reason == InitFailReason.FailUnsupportedVersion) {
            disconnectWithError(ConnectionError.UnsupportedVersion);
        } else {
            disconnectWithError(ConnectionError.ConnectionFailed);
        }
        InitFailReason undefinedError = InitFailReason.Undefined;
    }

    @Override
    public void onObjectPropertiesReceived(@NotNull DeviceInfo2 ptpIpDeviceInfo, @NotNull SdioExtDeviceInfo deviceInfoDataset, @NotNull EnumMap supportedProps, @NotNull EnumMap objectPropDescDatasets) {
        Intrinsics.checkNotNullParameter(ptpIpDeviceInfo, "ptpIpDeviceInfo");
        Intrinsics.checkNotNullParameter(deviceInfoDataset, "deviceInfoDataset");
        Intrinsics.checkNotNullParameter(supportedProps, "supportedProps");
        Intrinsics.checkNotNullParameter(objectPropDescDatasets, "objectPropDescDatasets");
        logger.debug("EXTENDED_MTP_LOG: onMtpInitialized");
        // On this path no function mode is read from the device, so functionMode keeps the value
        // startSession set.
        this.initialized = true;
        this.eventHandler.register(this);
        notifyInitialized();
    }

    @Override
    public void onDevicePropertyReceived(@NotNull DeviceInfo2 ptpIpDeviceInfo, @NotNull SdioExtDeviceInfo deviceInfoDataset, @NotNull LinkedHashMap devicePropInfoDatasets, @NotNull OperationMode functionMode) {
        Intrinsics.checkNotNullParameter(ptpIpDeviceInfo, "ptpIpDeviceInfo");
        Intrinsics.checkNotNullParameter(deviceInfoDataset, "deviceInfoDataset");
        Intrinsics.checkNotNullParameter(devicePropInfoDatasets, "devicePropInfoDatasets");
        Intrinsics.checkNotNullParameter(functionMode, "functionMode");
        logger.debug("EXTENDED_MTP_LOG: onPtpInitialized");
        Logger2.trace();
        this.initialized = true;
        // Here the mode reported by the camera overrides the requested one, and remoteControlMode
        // is recomputed from it.
        this.functionMode = functionMode;
        this.eventHandler.register(this);
        this.remoteControlMode = functionMode.isRemoteControl();
        UsbPtpSession camera = this.camera;
        if (camera != null) {
            // Registration for later property changes happens only on this path.
            camera.addDevicePropertyListener(this);
        }
        notifyInitialized();
    }

    @Override
    public void onInitialized() {
        logger.debug("EXTENDED_MTP_LOG: onTransportErrorOccurred");
        // Marks the control uninitialized and disconnects it with ConnectionFailed.
        this.initialized = false;
        disconnectWithError(ConnectionError.ConnectionFailed);
    }

    @Override
    public void onDevicePropertyChanged(@NotNull LinkedHashMap devicePropInfoDatasets) {
        Intrinsics.checkNotNullParameter(devicePropInfoDatasets, "devicePropInfoDatasets");
    }

    @Override
    public void onEvent(@NotNull ResponseCode responseCode) {
        Intrinsics.checkNotNullParameter(responseCode, "responseCode");
        Logger2.traceWithArgs(responseCode);
    }

    @Override
    public void onTerminated() {
        Assertions.failNotImplemented();
    }

    public void downloadObjects(@NotNull TaskManager2 container, @NotNull long[] uniqueIds, @NotNull TransferCallback callback) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(uniqueIds, "uniqueIds");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Dispatches by count: an empty array logs a warning and returns, and one id goes to
        // copyObject (e.g. {42} copies object 42). Two or more ids go to copyObjects as a batch.
        if (uniqueIds.length < 1) {
            Assertions.warn("uniqueIds is empty.");
            return;
        }
        if (uniqueIds.length == 1) {
            this.transferHandler.copyObject(container, uniqueIds[0], callback);
            return;
        }
        this.transferHandler.copyObjects(container, uniqueIds, callback);
    }

    /**
     * Shares the instance lock with failWithError and the base listener methods. It closes the
     * session, detaches both listeners, unbinds the network and releases the transfer manager. It
     * leaves connectionState and initialized unchanged.
     */
    public synchronized void close(@NotNull ControlMarker callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Logger2.trace();
        UsbPtpSession camera = this.camera;
        if (camera != null) {
            camera.closeSession();
            camera.removeListener(this);
            camera.removeDevicePropertyListener(this);
        }
        // The unbind runs even when no session was ever opened, and its result is passed to the
        // Assertions check.
        Assertions.assertFalse(NetworkManager.unbindNetwork(), "NetworkUtil.unbindProcessToWifiNetwork()");
        this.transferHandler.release();
    }

    public synchronized void failWithError(@NotNull ConnectionError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Logger2.traceWithArgs(error);
        // Clears initialized, then disconnects; the disconnect step does nothing if the control is
        // already Disconnected.
        this.initialized = false;
        disconnectWithError(error);
    }

    public final void pauseSession() {
        UsbPtpSession camera = this.camera;
        if (camera != null) {
            // Does nothing when no session has been started.
            camera.pause();
        }
    }

    @Nullable
    public final DownloadTask getCopiedObject(long uniqueId) {
        logger.debug("EXTENDED_MTP_LOG: PtpUsbCamera getCopyMtpObject() uniqueId:{}", Long.valueOf(uniqueId));
        // May return null when the transfer manager holds no item for this id.
        return this.transferHandler.getItem(uniqueId);
    }

    @NotNull
    public final List<DownloadTask> getCopiedObjects() {
        logger.debug("EXTENDED_MTP_LOG: PtpUsbCamera getCopyMtpObjects()");
        return this.transferHandler.getItems();
    }

    @Nullable
    public final Long getCopyingItemId() {
        logger.debug("EXTENDED_MTP_LOG: PtpUsbCamera getCopyingItemUniqueId()");
        return this.transferHandler.getContainerId();
    }

    public void setFunctionMode(OperationMode functionMode) {
        Intrinsics.checkNotNullParameter(functionMode, "functionMode");
        startSession(functionMode);
    }

    public boolean canChangeFunction() {
        // Always true, so sessions are opened with function switching allowed.
        return true;
    }

    protected void disconnectWithError(@NotNull ConnectionError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // The state check makes disconnection one-shot: the first error is recorded and notified,
        // and later errors are ignored. Example: UnsupportedVersion followed by ConnectionFailed
        // leaves connectionError as UnsupportedVersion, and listeners are notified once.
        if (this.connectionState != ConnectionState.Disconnected) {
            Logger2.traceWithArgs(error);
            this.connectionError = error;
            this.connectionState = ConnectionState.Disconnected;
            for (ControlListener controlListener : this.listeners) {
                controlListener.disconnected(this, this.connectionError);
            }
        }
    }

    protected final void notifyInitialized() {
        Logger2.trace();
        // Iterates the concurrent listener set without taking the instance lock and without
        // checking connectionState.
        for (ControlListener listener : this.listeners) {
            listener.initialized(this);
        }
    }
}
