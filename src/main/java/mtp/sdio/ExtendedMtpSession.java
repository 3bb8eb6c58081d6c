/*
 * Drives a device setup handshake as a chain of single-operation states. initialize installs the
 * first state, and each state's constructor submits its operation with this session as listener.
 * The session forwards data chunks to the current state, and every list result lets that state
 * finish its buffer before the session inspects it and builds the next state. The chain reads
 * device info and fetches the DD_XML and DID_XML description files when they are supported and not
 * yet stored. It then opens a session and runs three connect steps, with an optional vendor code
 * query and an extension info fetch between the second and third, then reports the parsed result
 * or a failure to the listener.
 */
package mtp.sdio;

import ptp.protocol.OperationListener;
import ptp.protocol.OperationMode;
import ptp.protocol.ExtendedSdioMode;

import android.text.TextUtils;

import app.transfer.listener.TransferListener;
import app.util4.Assertions;
import app.util4.Logger2;
import app.connection.AbstractConnection;
import app.connection.ConnectionTasks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import device.DeviceInfoKey;
import device.DevicePropertyKey;
import device.DeviceProperties;
import ptp.OperationCode;
import ptp.ResponseCode;
import mtp.device.DeviceInfo2;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

public class ExtendedMtpSession extends AbstractConnection implements TransferListener {

    private static final Logger LOG = LoggerFactory.getLogger(ExtendedMtpSession.class);
    /**
     * Set by initialize and checked there to block a second initialization; receives both the
     * failure and the final result callbacks.
     */
    private ExtendedMtpSession.ExtendedModeListener initializerCallback;
    /**
     * The mode passed to initialize, replaced by REMOTE_CONTROL_WITH_TRANSFER_MODE when the server
     * version check succeeds.
     */
    private OperationMode functionMode;
    private SdioExtDeviceInfo extDeviceInfo;
    private DeviceInfo2 deviceInfo;
    /**
     * First integer of the vendor code version result; stays 0 when that step is skipped or
     * returns no parameters.
     */
    private int sdioMode = 0;
    private boolean transferModeEnabled = false;
    /**
     * Each state is replaced rather than reused, and its constructor has already submitted the
     * operation whose results get routed to it.
     */
    private MtpState currentState;
    private final DeviceProperties propertyStore;
    private final OperationListener transactionExecutor;

    public ExtendedMtpSession(OperationListener transactionExecutor, DeviceProperties propertyStore) {
        Logger2.trace();
        this.transactionExecutor = transactionExecutor;
        this.propertyStore = propertyStore;
    }

    /**
     * Static accessor used by the anonymous Runnable in notifyResponseAsync to reach the listener.
     */
    static ExtendedModeListener getInitializerCallback(ExtendedMtpSession session) {
        return session.initializerCallback;
    }

    /**
     * Returns true and switches functionMode when the server version field of the DID_XML property
     * is at least 4.0. A missing property store, or a lower or unreadable version, leaves
     * functionMode unchanged.
     */
    private boolean adjustFunctionMode() {
        LOG.debug("EXTENDED_MTP_LOG: adjustFunctionMode");
        if (this.propertyStore == null) {
            return false;
        }
        if (isRemoteControlWithTransferModeSupported(this.propertyStore.get(DevicePropertyKey.DID_XML, DeviceInfoKey.DID_DEVICE_INFO_SERVER_VERSION))) {
            LOG.debug("EXTENDED_MTP_LOG: isRemoteControlWithTransferModeSupported true");
            this.functionMode = OperationMode.REMOTE_CONTROL_WITH_TRANSFER_MODE;
            return true;
        }
        LOG.debug("EXTENDED_MTP_LOG: isRemoteControlWithTransferModeSupported false");
        return false;
    }

    /**
     * Picks the session-opening step. It uses the transfer-mode opener when the caller asked for
     * transfer mode or the version check selected it, and a plain open session otherwise.
     */
    private MtpState createNextState() {
        return (this.transferModeEnabled || this.functionMode == OperationMode.REMOTE_CONTROL_WITH_TRANSFER_MODE)
                ? new RemoteControlWithTransferModeState(this.functionMode, this.transactionExecutor, this)
                : new OpenSessionState(this.transactionExecutor, this);
    }

    private boolean isRemoteControlWithTransferModeSupported(String deviceInfoServerVersion) {
        Logger2.traceWithArgs(deviceInfoServerVersion);
        // A null or empty version string counts as unsupported.
        if (TextUtils.isEmpty(deviceInfoServerVersion)) {
            return false;
        }
        try {
            // The version is compared as a decimal, so 4.0 and 4.5 pass and 3.9 does not. Text
            // that is not a number trips the assertion and counts as unsupported.
            double version = Double.parseDouble(deviceInfoServerVersion);
            return ((version) >= (4.0));
        } catch (NumberFormatException e) {
            Assertions.failThrowable(e);
            return false;
        }
    }


    private void notifyResponseAsync(final ResponseCode responseCode) {
        // Runs through ConnectionTasks.execute and skips the callback if the inherited terminated
        // flag is set by the time the task runs.
        ConnectionTasks.execute(new Runnable() {
            @Override
            public void run() {
                if (terminated) {
                    return;
                }
                Logger2.traceWithArgs(responseCode);
                ExtendedMtpSession.ExtendedModeListener callback = ExtendedMtpSession.getInitializerCallback(ExtendedMtpSession.this);
                callback.onInitializationFailed(responseCode);
            }
        });
    }

    @Override // app.transfer.listener.TransferListener
    public void onDataReceived(OperationCode operationCode, long offset, long totalLength, byte[] data) {
        // Chunks are forwarded unchanged, and the current state decides how to buffer them;
        // initialize must already have installed a state.
        this.currentState.onDataReceived(operationCode, offset, totalLength, data);
    }

    public void initialize(OperationMode newFunctionMode, boolean transferModeEnabled, ExtendedModeListener listener) {
        Logger2.trace();
        // UNDEFINED is rejected with a warning and leaves the session untouched.
        if (newFunctionMode == OperationMode.UNDEFINED) {
            Assertions.warn("Invalid functionMode: " + newFunctionMode);
            return;
        }
        if (!Assertions.assertNull(this.initializerCallback, "mInitializerCallback")) {
            return;
        }
        functionMode = newFunctionMode;
        this.transferModeEnabled = transferModeEnabled;
        this.initializerCallback = listener;
        // Building the first state submits the device info request, which is why the listener and
        // modes are stored before it.
        this.currentState = new GetDeviceInfoState(this.transactionExecutor, this);
    }


    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode responseCode) {
        // Every status change is also reported to the listener as onInitializationFailed, asynchronously.
        LOG.debug("EXTENDED_MTP_LOG: onOperationRequestFailed operationCode:{}, responseCode:{}", operationCode, responseCode);
        Logger2.traceWithArgs(operationCode, responseCode);
        // The state sees the status first, and only then is the listener notified.
        this.currentState.onStatusChanged(operationCode, responseCode);
        notifyResponseAsync(responseCode);
    }

    @Override
    public void onListResult(OperationCode operationCode, List<Integer> params) {
        LOG.debug("EXTENDED_MTP_LOG: onOperationRequested operationCode:{}, params:{}", operationCode, params);
        Logger2.traceWithArgs(operationCode, params);
        // Forwarded first so that data states flip their buffers before the branches below read
        // them.
        this.currentState.onListResult(operationCode, params);
        MtpState mtpState = this.currentState;
        if (mtpState instanceof GetDeviceInfoState) {
            LOG.debug("EXTENDED_MTP_LOG: onOperationRequested mState:GetDeviceInfoState");
            ByteBuffer dataBuffer = this.currentState.getDataBuffer();
            // Device info needs a data phase: a missing buffer throws NullPointerException here.
            Objects.requireNonNull(dataBuffer);
            this.deviceInfo = DeviceInfo2.parse(dataBuffer);
            // Without a property store, or without support for the description-file operation, the
            // description files are skipped and functionMode stays as initialize set it.
            if (this.propertyStore == null || !this.deviceInfo.supportsOperation(OperationCode.SDIO_GetDeviceDescriptionFile)) {
                this.currentState = createNextState();
                return;
            }
            // Only the files not already stored are fetched, DD_XML before DID_XML. With both
            // present, the chain goes straight to the version check.
            if (!this.propertyStore.contains(DevicePropertyKey.DD_XML)) {
                this.currentState = new SdioDeviceDescriptionFileState1(this.transactionExecutor, this);
                return;
            } else if (!this.propertyStore.contains(DevicePropertyKey.DID_XML)) {
                this.currentState = new SdioDeviceDescriptionFileState2(this.transactionExecutor, this);
                return;
            } else if (adjustFunctionMode()) {
                this.currentState = createNextState();
                return;
            } else {
                // Reports failure synchronously, unlike the asynchronous path used for status
                // changes, and leaves currentState on the device info step.
                this.initializerCallback.onInitializationFailed(ResponseCode.DevicePropNotSupported);
                return;
            }
        }
        if (mtpState instanceof SdioDeviceDescriptionFileState1) {
            LOG.debug("EXTENDED_MTP_LOG: onOperationRequested mState:SDIO_GetDeviceDescriptionFileState1");
            ByteBuffer dataBuffer = this.currentState.getDataBuffer();
            if (dataBuffer != null) {
                // Decodes the whole backing array as UTF-8. propertyStore is non-null here because
                // this state is created only after that check has passed.
                String ddxml = new String(dataBuffer.array(), StandardCharsets.UTF_8);
                Logger2.traceWithArgs(ddxml);
                this.propertyStore.set(DevicePropertyKey.DD_XML, ddxml);
            }
            if (!this.propertyStore.contains(DevicePropertyKey.DID_XML)) {
                this.currentState = new SdioDeviceDescriptionFileState2(this.transactionExecutor, this);
                return;
            } else if (adjustFunctionMode()) {
                this.currentState = createNextState();
                return;
            } else {
                this.initializerCallback.onInitializationFailed(ResponseCode.DevicePropNotSupported);
                return;
            }
        }
        if (mtpState instanceof SdioDeviceDescriptionFileState2) {
            LOG.debug("EXTENDED_MTP_LOG: onOperationRequested mState:SDIO_GetDeviceDescriptionFileState2");
            ByteBuffer dataBuffer = this.currentState.getDataBuffer();
            // With no data phase, the version check is skipped and the chain continues with the
            // current functionMode.
            if (dataBuffer != null) {
                String didxml = new String(dataBuffer.array(), StandardCharsets.UTF_8);
                Logger2.traceWithArgs(didxml);
                this.propertyStore.set(DevicePropertyKey.DID_XML, didxml);
                if (!adjustFunctionMode()) {
                    this.initializerCallback.onInitializationFailed(ResponseCode.DevicePropNotSupported);
                    return;
                }
            }
            this.currentState = createNextState();
            return;
        } else if ((mtpState instanceof OpenSessionState) || (mtpState instanceof RemoteControlWithTransferModeState)) {
            LOG.debug("EXTENDED_MTP_LOG: onOperationRequested mState:OpenSessionState or SDIO_OpenSessionState");
            // Either opener leads to the same first connect step.
            this.currentState = new SdioConnectState1(this.transactionExecutor, this);
            return;
        } else if (mtpState instanceof SdioConnectState1) {
            LOG.debug("EXTENDED_MTP_LOG: onOperationRequested mState:SDIO_ConnectState1");
            this.currentState = new SdioConnectState2(this.transactionExecutor, this);
            return;
        } else if (mtpState instanceof SdioConnectState2) {
            LOG.debug("EXTENDED_MTP_LOG: onOperationRequested mState:SDIO_ConnectState2");
            // Uses the device info parsed in the first step to decide whether to ask for the
            // vendor code version.
            if (this.deviceInfo.supportsOperation(OperationCode.SDIO_GetVendorCodeVersion)) {
                this.currentState = new SdioVendorCodeVersionState(this.transactionExecutor, this);
                return;
            } else {
                this.currentState = new SdioExtDeviceInfoState(ExtendedSdioMode.NONE, this.transactionExecutor, this);
                return;
            }
        } else if (mtpState instanceof SdioVendorCodeVersionState) {
            LOG.debug("EXTENDED_MTP_LOG: onOperationRequested mState:SDIO_GetVendorCodeVersionState");
            if (params.isEmpty()) {
                this.currentState = new SdioExtDeviceInfoState(ExtendedSdioMode.NONE, this.transactionExecutor, this);
            } else {
                // Only the first parameter is used. It is kept raw for the final callback and
                // converted to ExtendedSdioMode for the next request.
                this.sdioMode = params.get(0);
                ExtendedSdioMode extendedSdioMode = ExtendedSdioMode.fromValue(this.sdioMode);
                this.currentState = new SdioExtDeviceInfoState(extendedSdioMode, this.transactionExecutor, this);
            }
            return;
        } else if (mtpState instanceof SdioExtDeviceInfoState) {
            LOG.debug("EXTENDED_MTP_LOG: onOperationRequested mState:SDIO_GetExtDeviceInfoState");
            // The forwarded onListResult above has already flipped the buffer, so parsing starts
            // at its first byte.
            this.extDeviceInfo = SdioExtDeviceInfo.parse(this.currentState.getDataBuffer());
            Logger2.debug("SDIExtDeviceInfo Dataset: " + this.extDeviceInfo);
            this.currentState = new SdioConnectState3(this.transactionExecutor, this);
        } else if (mtpState instanceof SdioConnectState3) {
            LOG.debug("EXTENDED_MTP_LOG: onOperationRequested mState:SDIO_ConnectState3");

            // Final step: no new state is created, so any later list result lands in this branch
            // again and repeats the callback.
            this.initializerCallback.onExtDeviceInfo(this.extDeviceInfo, this.sdioMode, functionMode);
        }
    }

    /**
     * Reports the setup outcome: either a failure with the response code that caused it, or the
     * parsed extension info together with the raw SDIO mode value and the function mode in effect.
     */
    public interface ExtendedModeListener {
        void onInitializationFailed(ResponseCode responseCode);

        void onExtDeviceInfo(SdioExtDeviceInfo sdioExtDeviceInfo, int i, OperationMode operationMode);
    }
}
