/*
 * Turns the camera's location info settings off and then unlocks location-info setting control,
 * reporting the outcome to a PouringListener. onEnter sends a LOCATION_INFO_SETTING_WRITE
 * conversation. A Success reply triggers the LOCATION_INFO_SETTING_LOCK_CONTROL control request,
 * and the control reply is mapped to a PairingResult or to completion. Every outcome passes
 * through endCommand, which stops the 30-second timeout and finalizes the command before calling
 * the listener.
 */
package app.bluetooth.rxtx;

import java.util.Arrays;

import app.util.HexUtil;

import bytes.list.ByteChunkList;
import bluetooth.smartphonecontrol.ConnectStep;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.camera2.PairingResult;
import app.camera2.PouringListener;
import app.camera2.CameraErrorCode;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;

import app.setting.LockControlType;
import app.setting.LocationInfoLockResult;
import app.setting.LocationInfoLockResultDetail;
import app.setting.ParameterType;
import app.setting.SettingResult;
import app.setting.SettingResultDetail;
import app.setting.SwitchState;

public final class SendingLocationUnlockState extends RxTxCommandState {

    public SendingLocationUnlockState(CommandManager stateMachine, GattClient gattAgent, CommandType command, PouringListener callback) {
        super(stateMachine, gattAgent, command);
        this.callback = callback;
    }

    @Override
    protected void onCommandTimeout() {
        log.debug("onCommandTimeout() command:{}, gattPhase:{}", this.command, this.state);
        endCommand(PairingResult.TimeOut);
    }

    @Override
    public boolean onEnter() {
        log.debug("onEnter SendingLocationInfoUnlockingDiRxTxState mCommand:{}", this.command);

        /*
         * CTRL: Send a write request.
         */
        byte[] bytes = ParameterType.LOCATION_INFO_SETTING_WRITE.getBytes();
        // All three payload bytes carry the OFF code.
        SwitchState off = SwitchState.OFF;

        if (!operateConversation(bytes,
                createPayload(new byte[]{(byte) off.getCode(), (byte) off.getCode(), (byte) off.getCode()}))) {
            endCommand(PairingResult.CommandFailure);
            return true;
        }

        // The timeout starts only after the write request is accepted; if the request fails, the
        // command has already ended with CommandFailure.
        connection.startCommandTimeout(timeoutRunnable, 30000L);
        this.state = ConnectStep.Communication;

        return true;
    }

    @Override
    protected void onConversationReceived(byte[] dataType, ByteChunkList receivedData) {
        byte[] data = receivedData.joinBytes();
        log.debug("onConversationSucceeded dataType:{}, receivedData:{}", HexUtil.toHex(dataType), HexUtil.toHex(data));

        // Only process the location setting write response.
        if (Arrays.equals(dataType, ParameterType.LOCATION_INFO_SETTING_WRITE.getBytes())) {
            // Result and detail are both parsed from the same reply bytes; only the result decides
            // whether to continue.
            SettingResult result = SettingResult.Companion.parse(data);
            SettingResultDetail detail = SettingResultDetail.Companion.parse(data);
            log.debug("LOCATION_INFO_SETTING_WRITE result:{}, detail:{}", result, detail);

            // CTRL: Send Unlock request.
            if (result == SettingResult.Success) {
                // Sends the unlocked lock value as a control request; its reply is handled in
                // onControlReceived.
                if (!operateControl(LockControlType.LOCATION_INFO_SETTING_LOCK_CONTROL.getBytes(),
                        createPayload(GattHelper.LOCATION_INFO_LOCK_VALUE_UNLOCKED))) {
                    endCommand(PairingResult.CommandFailure);
                }
            } else {
                endCommand(PairingResult.CommandFailure);
            }
        }
    }

    @Override
    protected void onConversationFailed(byte[] dataType, CameraErrorCode errorType) {
        log.debug("onConversationFailed dataType:{}, errorType:{}", HexUtil.toHex(dataType), errorType);

        // Every conversation failure becomes CommandFailure, whatever errorType was reported.
        endCommand(PairingResult.CommandFailure);
    }

    @Override
    protected void onControlReceived(byte[] dataType, ByteChunkList receivedData) {
        byte[] data = receivedData.joinBytes();
        log.debug("onControlSucceeded dataType:{}, receivedData:{}", HexUtil.toHex(dataType), HexUtil.toHex(data));

        // Only process control data.
        if (Arrays.equals(dataType, LockControlType.LOCATION_INFO_SETTING_LOCK_CONTROL.getBytes())) {

            // Here the detail matters only when the result is not Success:
            // LockControlByAnotherDevice maps to AlreadyLocked, and anything else maps to
            // CommandFailure.
            LocationInfoLockResult result = LocationInfoLockResult.companion.fromBytes(data);
            LocationInfoLockResultDetail detail = LocationInfoLockResultDetail.companion.fromBytes(data);
            log.debug("LOCATION_INFO_SETTING_LOCK_CONTROL result:{}, detail:{}", result, detail);

            // Success: end the command without error.
            if (result == LocationInfoLockResult.Success) {
                endCommand(null);

            } else if (detail == LocationInfoLockResultDetail.LockControlByAnotherDevice) {
                //Camera is in use by another device
                endCommand(PairingResult.AlreadyLocked);

            } else {
                endCommand(PairingResult.CommandFailure);
            }
        }
    }

    private void endCommand(PairingResult errorType) {
        log.debug("commandEnd error:{}, gattPhase:{}", errorType, this.state);
        // Stops the timeout and finalizes before notifying. A null errorType calls onComplete; any
        // other value goes to onStatus.
        connection.stopCommandTimeout(this.timeoutRunnable);

        finalizeCommand();

        if (errorType == null) {
            callback.onComplete();
        } else {
            callback.onStatus(errorType);
        }
    }

    private final PouringListener callback;
    private final Logger log = LoggerFactory.getLogger(SendingLocationUnlockState.class);
}
