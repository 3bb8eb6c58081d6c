/*
 * Sends the FTP host string from the shared PouringParameters as a text frame to characteristic
 * "0000CC24". It is the step after DisplayName and before AutoTransfer in PouringFtpCommand's
 * command order. The payload comes from createAsciiCommand, whose length byte is the UTF-8 byte
 * count plus 2, so the cap here is checked on bytes rather than chars.
 */
package app.bluetooth.setting;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.charset.StandardCharsets;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.camera2.ParameterUpdateListener;
import app.camera2.PouringParameters;

public final class HostCommand extends PouringFtpCommand {
    private final PouringParameters container;
    private final Logger logger;

    public HostCommand(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringHost, container, callback);
        this.logger = LoggerFactory.getLogger(HostCommand.class);
        this.container = container;
    }
    @Override
    protected boolean writeCharacteristic() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC24");
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        }
        // Up to 253 UTF-8 bytes are accepted, and a longer host fails the step without a write. For
        // example, "h1" becomes [0, 4, 0, 0, 104, 49].
        byte[] value = this.container.getHost().getBytes(StandardCharsets.UTF_8).length <= 253 ? createAsciiCommand(this.container.getHost()) : null;
        // A null here means the UTF-8 form exceeded 253 bytes, the largest count whose length byte
        // (253 + 2 = 255) still fits in one unsigned byte. The log reports the char count, which
        // can be smaller than the byte count for non-ASCII hosts.
        if (value == null) {
            this.logger.warn("The number of characters in the supported Host has been exceeded. Length:" + this.container.getHost().length());
            return false;
        }
        characteristic.setValue(value);
        return this.bleHelper.writeCharacteristic(this.command, characteristic);
    }
}
