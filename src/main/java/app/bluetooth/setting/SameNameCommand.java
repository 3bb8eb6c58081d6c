/*
 * Writes a fixed frame to characteristic "0000CC2A" as the SettingFtpPouringSameName step. That
 * type is not in PouringFtpCommand's command order, so whenever this step ends, the base class
 * runs the POURING_TERMINATE operation rather than another setting.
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

public final class SameNameCommand extends PouringFtpCommand {
    private final Logger logger;
    private final PouringParameters container;

    public SameNameCommand(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringSameName, container, callback);
        this.logger = LoggerFactory.getLogger(SameNameCommand.class);
        this.container = container;
    }
    /**
     * Returns [0, 3, 0, 0, 1] whatever the container holds. There is one payload byte, so the
     * length byte is 1 + 2.
     */
    private final byte[] buildCommandBytes() {
        List<Byte> list = CollectionsKt.mutableListOf((byte) 0);
        list.add((byte) 3);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 1);
        this.logger.info("createCommand ByteArray: " + list);
        return CollectionsKt.toByteArray(list);
    }

    @Override
    protected boolean writeCharacteristic() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC2A");
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        }
        characteristic.setValue(buildCommandBytes());
        return this.bleHelper.writeCharacteristic(this.command, characteristic);
    }
}
