/*
 * Writes a fixed frame to characteristic "0000CC2E" as the SettingFtpPouringTransferFormat step.
 * That type is outside PouringFtpCommand's command order. So after acknowledgement, failure or
 * timeout, the base class sends POURING_TERMINATE through SettingFtpPouringOperation instead of
 * another setting.
 */
package app.bluetooth.setting;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.List;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;
import kotlin.collections.CollectionsKt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.camera2.ParameterUpdateListener;
import app.camera2.PouringParameters;

public final class TransferFormatCommand extends PouringFtpCommand {
    private final Logger logger;
    private final PouringParameters pouringParameters;

    public TransferFormatCommand(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringTransferFormat, container, callback);
        this.logger = LoggerFactory.getLogger(TransferFormatCommand.class);
        this.pouringParameters = container;
    }

    /**
     * Returns [0, 4, 0, 0, 0, 1] whatever the parameters hold. It has two payload bytes, a zero
     * then 1, so the length byte is 2 + 2.
     */
    private final byte[] buildCommandBytes() {
        List<Byte> list = CollectionsKt.mutableListOf((byte) 0);
        list.add((byte) 4);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 1);

        this.logger.info("createCommand ByteArray: " + list);
        return CollectionsKt.toByteArray(list);
    }

    @Override
    protected boolean writeCharacteristic() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC2E");
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        }
        characteristic.setValue(buildCommandBytes());
        return this.bleHelper.writeCharacteristic(this.command, characteristic);
    }
}
