/*
 * Prepares an RxTx location send in a fixed chain of asynchronous GATT steps, each started from
 * the callback of the step before it. It first checks that the model and firmware support RXTX
 * location upload. It then gets a session ID, enables notifications for DELIVERY and then
 * NOTIFICATION one at a time, and sends a CLIENT_ID conversation. It stores the returned UUID
 * prefix, then acquires SUPPORT_INFO and LOCATION_INFO_SETTING and applies the location switch.
 * The shared `state` field gates the callbacks, and one 30-second timeout covers the whole chain
 * until the state machine is handed to LocationInfoState.
 */
package app.bluetooth.rxtx;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.lib.whitelist.DeviceInfoList;
import com.draratro.promobile.ccpmobile.lib.whitelist.GPSLocationSupportType;

import app.util.HexUtil;

import bytes.list.ByteChunkList;
import bluetooth.smartphonecontrol.ConnectStep;

import camera.response.SettingsParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Arrays;
import java.util.LinkedList;

import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

import app.camera2.ParameterListener;
import app.camera2.CameraErrorCode;
import app.camera2.CommandSuccess;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;

import app.setting.CharaValueParser;
import app.setting.FunctionNo;
import app.setting.InfoType;
import app.setting.LocationStatus;
import app.setting.OperationCode;
import app.setting.ParameterType;
import app.setting.SwitchState;

public final class PreparingLocationSendState extends RxTxCommandState {
    public static final Companion Companion = new Companion();
    /**
     * UTF-8 bytes of a fixed text, built in the static block and sent as the CLIENT_ID payload
     * once every notification is enabled.
     */
    private static final byte[] appTag;

    public PreparingLocationSendState(CommandManager stateMachine, GattClient gattAgent, ParameterListener callback) {
        super(stateMachine, gattAgent, CommandType.PreparingToSendLocationDiRxTxState);
        this.callback = callback;
    }

    @Override
    protected void onCommandTimeout() {
        log.debug("onCommandTimeout() command:{}, gattPhase:{}", this.command, this.state);
        endCommand(CameraErrorCode.GATT_TIME_OUT);
    }

    @Override
    public void onGattDisconnected() {
        log.debug("onGattDisconnected()");
        endCommand(CameraErrorCode.GATT_DISCONNECTED);
    }

    @Override
    public boolean onEnter() {
        log.debug("onEnter() PreparingToSendLocationDiRxTxState");

        // CTRL :Check if we can upload GPS information.
        DeviceInfoList deviceList = new DeviceInfoList();
        // Only the RXTX support type continues; any other result ends the command with a null
        // error before any timeout is started or any GATT request is made.
        if (deviceList.canSendGPSLocation(connection.getStorage().getModelName(), connection.getStorage().getFirmwareVersion()) != GPSLocationSupportType.RXTX) {
            endCommand(null);
            return true;
        }

        // This single 30000 ms timeout spans every later step; it is stopped in endCommand, or
        // just before the state is handed over in onAcquisitionReceived.
        connection.startCommandTimeout(timeoutRunnable, 30000L);
        if (requestSessionId()) {
            state = ConnectStep.Communication;
        } else {
            endCommand(CameraErrorCode.GATT_FAILURE);
        }

        return true;
    }

    @Override
    public void onGattDescriptorWrite(CommandType command, BluetoothGattDescriptor descriptor, int status) {
        log.debug("onGattDescriptorWrite(command:{}, descriptor:{}, status:{})",
                command, descriptor, status);

        // A descriptor write that completes outside Communication clears the pending code, so a
        // stale completion cannot advance the chain.
        if (state != ConnectStep.Communication) {
            pendingNotification = null;
            return;
        }

        OperationCode code = pendingNotification;
        if (code == null) {
            return;
        }

        // A null descriptor is reported as GATT_FAILURE for the pending code, whatever the status
        // says.
        if (descriptor == null) {
            onNotificationEnabledCompleted(code, BluetoothGatt.GATT_FAILURE);
        } else {
            onNotificationEnabledCompleted(code, status);
        }
    }

    @Override
    protected void onUnexpectedCharacteristicRead(CommandType command, BluetoothGattCharacteristic characteristic, int status) {
        log.debug("doGattCharacteristicReadOtherThanDiRxTx(command:{}, characteristic:{}, status:{})",
                command, characteristic, status);
        // A null characteristic fails the session step, with 0 as a placeholder session ID.
        if (characteristic == null) {
            onSessionIdCompleted(0, BluetoothGatt.GATT_FAILURE);
            return;
        }

        // Only reads whose UUID begins with 0000BB21 are treated as the session-ID reply; other
        // reads are ignored.
        if (GattHelper.uuidStartsWith(characteristic.getUuid(), "0000BB21")) {
            Byte sessionId = SettingsParser.parseSessionId(characteristic.getValue());
            if (sessionId == null) {
                onSessionIdCompleted(0, BluetoothGatt.GATT_FAILURE);
                return;
            }
            // The raw byte from the camera goes through the stored session's createSessionId, and
            // that int is what is passed on.
            final int createdSessionId = connection.getStorage().getRxTxInfo().getSession().createSessionId(sessionId);

            onSessionIdCompleted(createdSessionId, status);
        }
    }


    private void onSessionIdCompleted(int sessionID, int status) {
        log.debug(
                "afterGetSessionIdCompleted sessionID:{}, status:{}", sessionID, status);

        if (state != ConnectStep.Communication) {
            return;
        }

        // Any status other than GATT_SUCCESS ends the command with GATT_FAILURE.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            endCommand(CameraErrorCode.GATT_FAILURE);
            return;
        }

        // Store all information to observe in a queue.
        mQueuedObserveCodes.clear();
        // Queue order fixes the enable order: DELIVERY is polled now, and NOTIFICATION is polled
        // only after DELIVERY's descriptor write completes.
        CollectionsKt.addAll(
                mQueuedObserveCodes,
                new OperationCode[]{
                        OperationCode.DELIVERY,
                        OperationCode.NOTIFICATION
                });

        // Enable notification for the first observable information.
        final OperationCode code = mQueuedObserveCodes.poll();
        if (code != null && !enableNotification(code)) {
            endCommand(CameraErrorCode.GATT_FAILURE);
        }
    }

    private boolean requestSessionId() {
        // A session that is still valid skips the BB21 read and continues at once with the stored
        // ID.
        if (!connection.getStorage().getRxTxInfo().getSession().isInvalid()) {
            int ret = connection.getStorage().getRxTxInfo().getSession().getId();
            log.debug("Session ID has already been obtained. sessionID:{}", ret);
            // State must already be Communication here, because onSessionIdCompleted returns early
            // otherwise.
            this.state = ConnectStep.Communication;
            onSessionIdCompleted(ret, BluetoothGatt.GATT_SUCCESS);
            return true;
        }
        final String prefix = "0000BB21";
        final BluetoothGattCharacteristic chara = GattHelper.findCharacteristicBB(
                bleHelper, prefix);
        if (chara == null) {
            log.debug("Failed to find characteristic. prefix:{}", prefix);
            return false;
        }

        // The read result arrives later through onUnexpectedCharacteristicRead; a false return
        // makes onEnter end with GATT_FAILURE.
        return bleHelper.readCharacteristic(command, chara);
    }

    private boolean enableNotification(OperationCode code) {
        // The operation code's text is used as the characteristic UUID prefix to look up.
        final BluetoothGattCharacteristic chara = GattHelper.findCharacteristicBB(
                bleHelper, code.getText());
        if (chara == null) {
            return false;
        }

        boolean ret = enableNotification(chara);
        // The code is recorded only when the write request was accepted, so onGattDescriptorWrite
        // knows which notification has completed.
        if (ret) {
            pendingNotification = code;
        }
        return ret;
    }

    private void onNotificationEnabledCompleted(OperationCode code, int status) {
        log.debug(
                "afterSetNotificationEnabledCompleted({}, {})", code, status);

        if (state != ConnectStep.Communication) {
            return;
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            endCommand(CameraErrorCode.GATT_FAILURE);
            return;
        }

        // Trace: after DELIVERY completes, poll yields NOTIFICATION. After NOTIFICATION completes,
        // poll yields null and the CLIENT_ID conversation is sent.
        final OperationCode nextCode = mQueuedObserveCodes.poll();
        if (nextCode != null) {
            if (!enableNotification(nextCode)) {
                endCommand(CameraErrorCode.GATT_FAILURE);
            }
        } else if (!operateConversation(ParameterType.CLIENT_ID.getBytes(), createPayload(appTag))) {
            endCommand(CameraErrorCode.GATT_FAILURE);
        }
    }

    @Override
    protected void onConversationReceived(byte[] dataType, ByteChunkList receivedData) {
        byte[] data = receivedData.joinBytes();
        log.debug("onConversationSucceeded dataType:{}, data:{}", HexUtil.toHex(dataType), HexUtil.toHex(data));

        // The conversation reply is parsed into the UUID prefix used for later reads; a null parse
        // result ends the command with GATT_FAILURE.
        byte[] uuidPrefix = CharaValueParser.parser.parse(data);
        if (uuidPrefix == null) {
            endCommand(CameraErrorCode.GATT_FAILURE);
            return;
        }
        log.debug("uuidPrefix:{}", uuidPrefix);

        // Store the UUID prefix.
        connection.getStorage().getRxTxInfo().getReadCharacteristic().setUuidPrefix(uuidPrefix);

        byte[] bytes = InfoType.SUPPORT_INFO.getBytes();
        // Requests SUPPORT_INFO for all function numbers; the reply comes back through
        // onAcquisitionReceived.
        if (!operateAcquisition(bytes, FunctionNo.ALL.getBytes())) {
            endCommand(CameraErrorCode.GATT_FAILURE);
        }
    }

    @Override
    protected void onConversationFailed(byte[] dataType, CameraErrorCode errorType) {
        log.debug("onConversationFailed dataType:{}, errorType:{}", HexUtil.toHex(dataType), errorType);

        endCommand(errorType);
    }

    @Override
    protected void onAcquisitionReceived(byte[] dataType, ByteChunkList receivedData) {
        byte[] data = receivedData.joinBytes();
        log.debug("onAcquisitionSucceeded dataType:{}, data:{}", HexUtil.toHex(dataType), HexUtil.toHex(data));

        // Two acquisitions are chained: SUPPORT_INFO, then LOCATION_INFO_SETTING with an empty
        // payload. Replies with any other data type are ignored.
        if (Arrays.equals(dataType, InfoType.SUPPORT_INFO.getBytes())) {

            connection.getStorage().addApps(FunctionNo.companion.parseFunctionNos(data));

            byte[] bytes = InfoType.LOCATION_INFO_SETTING.getBytes();
            if (!operateAcquisition(bytes, new byte[]{})) {
                endCommand(CameraErrorCode.GATT_FAILURE);
            }
        } else if (Arrays.equals(dataType, InfoType.LOCATION_INFO_SETTING.getBytes())) {
            applyLocationSetting(data);
            // The timeout is stopped before the state is replaced, so it cannot fire for this
            // command afterwards.
            connection.stopCommandTimeout(timeoutRunnable);
            setNextState();
        }
    }

    @Override
    protected void onAcquisitionFailed(byte[] dataType, CameraErrorCode errorType) {
        log.debug("onAcquisitionFailed() dataType:{}, errorType:{}", HexUtil.toHex(dataType), errorType);
        endCommand(errorType);
    }

    private void applyLocationSetting(byte[] data) {
        LocationStatus status = SwitchState.Companion.parseLocations(data);
        connection.getStorage().setLocationStatus(status);

        // GPS is enabled on the camera model only when the parsed location switch is ON.
        boolean isAllow = (status.getLocation() == SwitchState.ON);

        BaseApplication.getInstance().getCameraModel().setCameraGpsEnable(isAllow);
    }

    private void setNextState() {
        log.debug("setNextState()");
        CommandManager stateMachine = connection;
        CommandType nextType = CommandType.ObservingDiRxTxNotification;

        final CommandManager commandManager = stateMachine;
        GattClient gattClient = bleHelper;
        // LocationInfoState is installed under ObservingDiRxTxNotification before endCommand runs.
        stateMachine.replaceState(nextType, new LocationInfoState(commandManager, gattClient, nextType));

        // Terminates the command without error!!
        // The following command will be processed in the state machine of Observing.
        endCommand(null);
    }

    private void endCommand(CameraErrorCode errorType) {
        log.debug("commandEnd error:{}, gattPhase:{}", errorType, this.state);
        // Stops the timeout and finalizes the command first. A null errorType then passes a new
        // CommandSuccess to callback.onError; any other value is passed to callback.onSuccess.
        connection.stopCommandTimeout(timeoutRunnable);
        finalizeCommand();

        if (errorType == null) {
            callback.onError(new CommandSuccess());
        } else {
            callback.onSuccess(errorType);
        }
    }

    static {
        byte[] bytes = "CApp ENT".getBytes(Charsets.UTF_8);
        appTag = bytes;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    private final ParameterListener callback;
    private final Logger log = LoggerFactory.getLogger(PreparingLocationSendState.class);
    /**
     * Holding information to observe for after ID acquisition.
     */
    private final LinkedList<OperationCode> mQueuedObserveCodes = new LinkedList<>();
    /**
     * Operation code whose notification-enable descriptor write is outstanding; it is cleared only
     * when a descriptor write arrives outside Communication.
     */
    private OperationCode pendingNotification;
}
