/*
 * Sends the FTP port, held as a string in the shared PouringParameters, as a text frame to
 * characteristic "0000CC27". It is the step between Secure and Folder in PouringFtpCommand's
 * command order. The base class finishes the step on the matching write acknowledgement and then
 * starts Folder.
 */
package app.bluetooth.setting;

import android.bluetooth.BluetoothGattCharacteristic;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.camera2.ParameterUpdateListener;
import app.camera2.PouringParameters;

public final class PortCommand extends PouringFtpCommand {
    private final PouringParameters container;
    private final Logger logger;

    public PortCommand(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringPort, container, callback);
        this.logger = LoggerFactory.getLogger(PortCommand.class);
        this.container = container;
    }

    @Override
    protected boolean writeCharacteristic() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC27");
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        }
        // Up to 5 chars pass, so "21" becomes [0, 4, 0, 0, 50, 49]. A 6-char value gives null, and
        // the step fails with COMMAND_FAILURE without writing.
        byte[] value = this.container.getPort().length() <= 5 ? createAsciiCommand(this.container.getPort()) : null;
        if (value == null) {
            this.logger.warn("The number of characters in the supported Port has been exceeded. Length:" + this.container.getPort().length());
            return false;
        }
        characteristic.setValue(value);
        return this.bleHelper.writeCharacteristic(this.command, characteristic);
    }
}
