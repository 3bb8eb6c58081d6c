/*
 * Acts as the empty first entry of the device data sequence. It reads nothing, and on entry it
 * finishes at once so the base class starts the firmware version command.
 */
package gatt.devicedata;

import app.camera2.ParameterListener;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.NotImplementedError;

public final class DeviceDataState extends GattCommandState {

        private final Logger log = LoggerFactory.getLogger(DeviceDataState.class);

    public DeviceDataState(CommandManager stateMachine, GattClient gattAgent, ParameterListener callback) {
        super(stateMachine, gattAgent, CommandType.GettingDeviceData, callback);
    }

    @Override
    protected boolean startRead()
    {
        // Not reached, because onEnter here never calls startRead.
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    @Override
    public boolean onEnter() {
        // indexOf gives 0 for this command type, so finishCommand runs entry 1 of the sequence,
        // GettingDeviceDataFWVersion.
        log.info("onEnter: " + command);
        // Nothing to read; go straight to the next command
        finishCommand();
        return true;
    }
}
