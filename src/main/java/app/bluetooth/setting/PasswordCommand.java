/*
 * Sends the FTP password from the shared PouringParameters as a text frame to characteristic
 * "0000CC2C". It is the last entry of PouringFtpCommand's command order, so whether the write
 * succeeds, fails or times out, the base class follows it with the POURING_TERMINATE operation.
 * createAsciiCommand logs its bytes as hidden for this command type.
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

public final class PasswordCommand extends PouringFtpCommand {
    private final PouringParameters container;
    private final Logger logger;

    public PasswordCommand(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringPassword, container, callback);
        this.logger = LoggerFactory.getLogger(PasswordCommand.class);
        this.container = container;
    }

    @Override
    protected boolean writeCharacteristic() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC2C");
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        }
        // Accepts up to 64 chars, which is at most 192 UTF-8 bytes (3 per char at worst), so the
        // length byte stays at most 194. An empty password yields [0, 2, 0, 0].
        byte[] value = this.container.getPassword().length() <= 64 ? createAsciiCommand(this.container.getPassword()) : null;
        if (value == null) {
            this.logger.warn("The number of characters in the supported Password has been exceeded. Length:" + this.container.getPassword().length());
            return false;
        }
        characteristic.setValue(value);
        return this.bleHelper.writeCharacteristic(this.command, characteristic);
    }
}
