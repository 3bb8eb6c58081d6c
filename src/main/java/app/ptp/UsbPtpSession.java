/*
 * Drives one camera session over USB and turns its setup callbacks and the
 * GetDeviceInfoTransaction answer into calls on a single PtpSessionCallback. openSession has to
 * come before setFunctionMode, which does nothing without the operation executor that openSession
 * builds. Setup results are held in pending fields under the object's lock. deliverPending passes
 * them on only once both device info records are known, and each batch at most once. Failures are
 * mapped by reportInitializationFailed to an InitFailReason, and termination releases the event
 * receiver and the USB connection before the listener is told.
 */
package app.ptp;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import app.mtp.EventReceiver;
import app.transfer.ContentsDataGetter;
import app.transfer.InfoHandler;
import app.transfer.UploadHandler;
import app.usb.mtp.UsbMtpConnection;
import app.util4.Logger2;
import deviceproperty.DevicePropertyManager;
import deviceproperty.DevicePropertySetter;
import device.DeviceProperties;
import ptp.devprop.DevicePropInfo;
import mtp.device.DeviceInfo2;
import mtp.device.GetDeviceInfoTransaction;
import mtp.operation.DeviceOperation;
import mtp.sdio.SdioExtDeviceInfo;
import ptp.InitFailReason;
import ptp.OperationCode;
import ptp.ResponseCode;
import ptp.protocol.DevicePropCode;
import ptp.protocol.OperationMode;
import ptp.protocol.SlotId;
import task.mtp.contents.ContentsInfoListReceiver;

import java.util.EnumMap;
import java.util.LinkedHashMap;

/**
 * The PTP session with a camera on USB. openSession() claims the device's MTP interface and
 * builds the session helpers on it; setFunctionMode() then runs the extended-mode setup in that
 * mode. The listener hears of the result with the device info and extended device info: the
 * device properties first, and in contents transfer mode the object properties as well.
 */
public final class UsbPtpSession implements PtpSession, PtpSessionBase.PtpManagerCallback, DeviceOperation.OperationCallback {
    private final Context context;
    private final UsbDevice usbDevice;
    /**
     * This object is handed to the session as its PtpManagerCallback, so the setup results arrive
     * at the callback methods below.
     */
    private final PtpSessionBase session;
    private UsbMtpConnection connection;
    private EventReceiver eventReceiver;
    private DeviceOperation executor;
    /**
     * Volatile so a listener set on one thread is seen by callbacks on another. Every reader
     * copies it to a local first, so a concurrent removeListener cannot null it between the check
     * and the call.
     */
    private volatile PtpSessionCallback listener;
    private DeviceInfo2 deviceInfo;
    private SdioExtDeviceInfo extDeviceInfo;
    private OperationMode functionMode = OperationMode.UNDEFINED;
    /**
     * These hold setup results waiting for deliverPending. Each is set under the lock and cleared
     * when handed out, so null means there is nothing new to deliver.
     */
    private LinkedHashMap pendingProperties;
    private EnumMap pendingSupportedProps;
    private EnumMap pendingObjectPropDescs;

    /**
     * @param transferModeEnabled whether the setup may open the session in remote control with
     *                            transfer mode
     * @param deviceProperties    where the setup keeps the description files it reads
     */
    public UsbPtpSession(Context context, UsbDevice usbDevice, boolean transferModeEnabled, DeviceProperties deviceProperties) {
        this.context = context;
        this.usbDevice = usbDevice;
        this.session = new PtpSessionBase(transferModeEnabled, this, deviceProperties) {
        };
    }

    /**
     * Claims the device and builds the helpers. If the device can't be opened, the listener hears
     * onConnectionFailed.
     */
    public void openSession() {
        Logger2.trace();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbMtpConnection usbConnection = new UsbMtpConnection(usbManager, usbDevice);
        // Stored before the open check so that a later closeSession, which then finds executor
        // still null, can tear this connection down.
        this.connection = usbConnection;
        usbConnection.setUp();
        if (!usbConnection.isOpen()) {
            PtpSessionCallback callback = listener;
            if (callback != null) {
                callback.onConnectionFailed();
            }
            return;
        }
        // The executor and event receiver exist only for an opened device, and other methods test
        // executor to learn whether the device was opened.
        this.executor = new DeviceOperation(usbConnection, this);
        this.eventReceiver = new EventReceiver(usbConnection);
        session.initializeSession(executor, eventReceiver);
    }

    /**
     * Runs the extended-mode setup in the given mode; openSession must have run.
     */
    public void setFunctionMode(OperationMode functionMode) {
        Logger2.traceWithArgs(functionMode);
        // Without an opened device the call is dropped, and the listener hears nothing.
        if (executor == null) {
            return;
        }
        session.setFunctionMode(functionMode);
        session.startInitializer();
    }

    /**
     * Closes the session on the camera, then releases the device.
     */
    public void closeSession() {
        Logger2.trace();
        session.closeSession();
        // When there is an executor, the connection is released later by onTerminated, once the
        // session reports it closed. Without one, openSession failed or never ran, so the
        // connection is released here.
        if (executor == null) {
            releaseConnection();
        }
    }

    /**
     * The helpers keep running: a contents listener added before pausing still hears of changes.
     */
    public void pause() {
        Logger2.trace();
    }

    /**
     * Synchronized and null-tolerant, so both closeSession and onTerminated may call it; a second
     * run finds both fields null and does nothing. The event receiver goes down before the
     * connection it was built on.
     */
    private synchronized void releaseConnection() {
        EventReceiver receiver = eventReceiver;
        if (receiver != null) {
            receiver.tearDown();
        }
        UsbMtpConnection usbConnection = connection;
        if (usbConnection != null) {
            usbConnection.tearDown();
        }
        eventReceiver = null;
        connection = null;
    }

    @Override
    public void setListener(PtpSessionCallback listener) {
        this.listener = listener;
    }

    public synchronized void removeListener(PtpSessionCallback listener) {
        // Clears the field only when the given listener is still the current one, so a listener
        // set since then is kept.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    @Override
    public void addContentsListener(ContentsInfoListReceiver.ContentsInfoListener contentsInfoListChangedListener) {
        session.addContentsListener(contentsInfoListChangedListener);
    }

    @Override
    public void addDevicePropertyListener(DevicePropertyManager.DevicePropertyListener devicePropertyUpdaterListener) {
        session.addDevicePropertyListener(devicePropertyUpdaterListener);
    }

    @Override
    public void cancelOperation(long objectHandle) {
        session.cancelOperation(objectHandle);
    }

    @Override
    public void fetchObjectInfo(SlotId slot, UploadHandler.UploadCallback callback) {
        session.fetchObjectInfo(slot, callback);
    }

    @Override
    public LinkedHashMap getDevicePropertyDatasets() {
        return session.getDevicePropertyDatasets();
    }

    @Override
    public void removeDevicePropertyListener(DevicePropertyManager.DevicePropertyListener devicePropertyUpdaterListener) {
        session.removeDevicePropertyListener(devicePropertyUpdaterListener);
    }

    @Override
    public void getContentsInfoList(long objectHandle, int code, byte value, boolean flag, InfoHandler.InfoCallback callback) {
        session.getContentsInfoList(objectHandle, code, value, flag, callback);
    }

    @Override
    public void setDeviceProperty(DevicePropCode devicePropCode, byte[] devicePropValue, DevicePropertySetter.SetValueCallback devicePropertySetterCallback) {
        session.setDeviceProperty(devicePropCode, devicePropValue, devicePropertySetterCallback);
    }

    @Override
    public void getPartialContentsData(long objectHandle, long offset, long size, boolean flag, long option, ContentsDataGetter.ContentsDataCallback callback) {
        session.getPartialContentsData(objectHandle, offset, size, flag, option, callback);
    }

    @Override
    public void getContentsData(long objectHandle, long offset, long size, ContentsDataGetter.ContentsDataCallback callback) {
        session.getContentsData(objectHandle, offset, size, callback);
    }

    /**
     * Reports what has come once the device info and extended device info are both known.
     */
    private void deliverPending() {
        // Read once, before the lock, so the whole delivery goes to one listener.
        PtpSessionCallback callback = listener;
        LinkedHashMap properties;
        EnumMap supportedProps;
        EnumMap objectPropDescs;
        DeviceInfo2 info;
        SdioExtDeviceInfo extInfo;
        OperationMode mode;
        synchronized (this) {
            // Until both records are in, the pending results stay where they are, and the call
            // that completes the pair delivers them.
            if (deviceInfo == null || extDeviceInfo == null) {
                return;
            }
            properties = pendingProperties;
            supportedProps = pendingSupportedProps;
            objectPropDescs = pendingObjectPropDescs;
            // Because clearing happens inside the lock, a batch is handed out at most once, even
            // if two callbacks reach this point together.
            pendingProperties = null;
            pendingSupportedProps = null;
            pendingObjectPropDescs = null;
            info = deviceInfo;
            extInfo = extDeviceInfo;
            mode = functionMode;
        }
        // With no listener, the batch has already been cleared, so it is dropped rather than kept
        // for a listener set later.
        if (callback == null) {
            return;
        }
        // Device properties are reported first. Object property descriptions are sent only
        // together with the supported properties from the same onComplete.
        if (properties != null) {
            callback.onDevicePropertyReceived(info, extInfo, properties, mode);
        }
        if (supportedProps != null) {
            callback.onObjectPropertiesReceived(info, extInfo, supportedProps, objectPropDescs);
        }
    }

    private void reportInitializationFailed(ResponseCode responseCode) {
        PtpSessionCallback callback = listener;
        if (callback == null) {
            return;
        }
        // The setup reports DevicePropNotSupported when the device's server version is below the
        // one remote control with transfer mode needs.
        if (responseCode == ResponseCode.DevicePropNotSupported) {
            callback.onInitializationFailed(InitFailReason.FailUnsupportedVersion);
        } else if (responseCode == ResponseCode.DeviceBusy) {
            callback.onInitializationFailed(InitFailReason.FailBusy);
        } else {
            // Any other code, null included, is reported as unspecified.
            callback.onInitializationFailed(InitFailReason.FailUnspecified);
        }
    }

    @Override
    public void onExtDeviceInfo(SdioExtDeviceInfo sdioExtDeviceInfo, int vendorCodeVersion, OperationMode operationMode) {
        Logger2.traceWithArgs(sdioExtDeviceInfo, vendorCodeVersion, operationMode);
        synchronized (this) {
            // The mode the camera reports replaces the earlier one. deviceInfo is cleared so that
            // deliverPending waits for the device info fetched below, and results that arrive in
            // between stay pending.
            this.extDeviceInfo = sdioExtDeviceInfo;
            this.functionMode = operationMode;
            this.deviceInfo = null;
        }
        // Runs on the executor that openSession built; its answer or error arrives through the
        // callback below.
        new GetDeviceInfoTransaction(executor).start(new GetDeviceInfoTransaction.Callback() {
            @Override
            public void onDeviceInfo(DeviceInfo2 info) {
                synchronized (UsbPtpSession.this) {
                    deviceInfo = info;
                }
                // Delivery happens here or on a later setup result, whichever one completes the
                // pair.
                deliverPending();
            }

            @Override
            public void onError(ResponseCode responseCode) {
                reportInitializationFailed(responseCode);
            }
        });
    }

    @Override
    public void onInitializationFailed(ResponseCode responseCode) {
        Logger2.traceWithArgs(responseCode);
        reportInitializationFailed(responseCode);
    }

    @Override
    public void onDevicePropertyChanged(LinkedHashMap<DevicePropCode, DevicePropInfo> devicePropertyMap) {
        synchronized (this) {
            // A newer map replaces one that has not been delivered yet, so only the latest
            // properties reach the listener.
            pendingProperties = devicePropertyMap;
        }
        deliverPending();
    }

    /**
     * The first device property read failed, so the session can't be used.
     */
    @Override
    public void onEvent(ResponseCode responseCode) {
        Logger2.traceWithArgs(responseCode);
        reportInitializationFailed(responseCode);
    }

    @Override
    public void onComplete(EnumMap supportedProps, EnumMap objectPropDescDatasets) {
        synchronized (this) {
            // Both maps are stored together so that they are delivered as one pair.
            pendingSupportedProps = supportedProps;
            pendingObjectPropDescs = objectPropDescDatasets;
        }
        deliverPending();
    }

    @Override
    public void onError(ResponseCode responseCode) {
        reportInitializationFailed(responseCode);
    }

    @Override
    public void onTerminated() {
        Logger2.trace();
        // The device is released first, so the USB connection and event receiver are already down
        // when the listener hears onTerminated.
        releaseConnection();
        PtpSessionCallback callback = listener;
        if (callback != null) {
            callback.onTerminated();
        }
    }

    @Override
    public void onTerminationFailed(ResponseCode responseCode) {
        Logger2.traceWithArgs(responseCode);
        // A failed close is handled like a close: the connection is released and the listener
        // hears onTerminated.
        onTerminated();
    }

    /**
     * An operation got no response in time: the transport is lost.
     */
    @Override
    public void onOperation(OperationCode operationCode) {
        // Reported as a connection failure, the same call openSession makes when the device cannot
        // be opened. Nothing is released here.
        Logger2.traceWithArgs(operationCode);
        PtpSessionCallback callback = listener;
        if (callback != null) {
            callback.onConnectionFailed();
        }
    }
}
