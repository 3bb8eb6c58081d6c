/*
 * Sends the user name from PouringParameters, encoded by the inherited createAsciiCommand, to the
 * characteristic found under "0000CC2B" as the SettingFtpPouringUser command. The write is refused
 * and false returned when the characteristic is missing or the name is too long.
 */
package app.bluetooth.setting;

import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.BluetoothGattCharacteristic;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;
import app.camera2.ParameterUpdateListener;
import app.camera2.PouringParameters;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FtpPouringUserSetting extends PouringFtpCommand {
    private final PouringParameters container;

    private final Logger logger;

    public FtpPouringUserSetting(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringUser, container, callback);
        Intrinsics.checkNotNullParameter(stateMachine, "stateMachine");
        Intrinsics.checkNotNullParameter(gattAgent, "gattAgent");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(container, "container");
        this.container = container;
        this.logger = LoggerFactory.getLogger(FtpPouringUserSetting.class);
    }

    @Override
    protected boolean writeCharacteristic() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC2B");
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        } else if (this.container.getUserName().length() > 64) {
            this.logger.warn("The number of characters in the supported UserName has been exceeded. Length:" + this.container.getUserName().length());
            return false;
        } else {
            // The characteristic value is set first, because the write that follows sends whatever
            // value the characteristic holds.
            characteristic.setValue(createAsciiCommand(this.container.getUserName()));
            // The result is whatever bleHelper reports for writing this.command.
            return this.bleHelper.writeCharacteristic(this.command, characteristic);
        }
    }
}
