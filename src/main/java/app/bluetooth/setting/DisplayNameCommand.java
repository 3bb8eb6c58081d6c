/*
 * Sends the display name from the shared PouringParameters as a text frame to characteristic
 * "0000CC23". It is the first entry in PouringFtpCommand's command order, so its acknowledgement
 * starts the Host step. A name over the limit makes writeCharacteristic return false, which the
 * base class turns into COMMAND_FAILURE before still moving on to the next step.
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

public final class DisplayNameCommand extends PouringFtpCommand {
    private final PouringParameters container;
    private final Logger logger;

    public DisplayNameCommand(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringDisplayName, container, callback);
        this.logger = LoggerFactory.getLogger(DisplayNameCommand.class);
        this.container = container;
    }

    @Override
    protected boolean writeCharacteristic() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC23");
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        }
        // The limit counts UTF-16 chars, not bytes. "CAM01" (5 chars) passes and becomes [0, 7, 0,
        // 0, 67, 65, 77, 48, 49], while a 9-char name yields null and no write happens.
        byte[] value = this.container.getDisplayName().length() <= 8 ? createAsciiCommand(this.container.getDisplayName()) : null;
        if (value == null) {
            this.logger.warn("The number of characters in the supported DisplayName has been exceeded. Length:" + this.container.getDisplayName().length());
            return false;
        }
        characteristic.setValue(value);
        return this.bleHelper.writeCharacteristic(this.command, characteristic);
    }
}
