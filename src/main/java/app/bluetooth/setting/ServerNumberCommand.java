/*
 * Sends the box number from the shared PouringParameters to characteristic "0000CC32" as the
 * SettingFtpPouringServerNumber step, between TransferTarget and Secure in PouringFtpCommand's
 * command order. The number travels as the second of two payload bytes. The base class moves on to
 * Secure once the write is acknowledged.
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

public final class ServerNumberCommand extends PouringFtpCommand {
    private final Logger logger;
    private final PouringParameters container;

    public ServerNumberCommand(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringServerNumber, container, callback);
        this.logger = LoggerFactory.getLogger(ServerNumberCommand.class);
        this.container = container;
    }
    /**
     * The (byte) cast narrows getBoxNum, so only values that fit in 8 bits arrive unchanged; 3
     * gives [0, 4, 0, 0, 0, 3]. The length byte 4 = two payload bytes + 2.
     */
    private final byte[] buildCommandBytes() {
        byte boxNum = (byte) this.container.getBoxNum();
        List<Byte> list = CollectionsKt.mutableListOf((byte) 0);
        list.add((byte) 4);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add(Byte.valueOf(boxNum));
        this.logger.info("createCommand ByteArray: " + list);
        return CollectionsKt.toByteArray(list);
    }

    @Override
    protected boolean writeCharacteristic() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC32");
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        }
        characteristic.setValue(buildCommandBytes());
        return this.bleHelper.writeCharacteristic(this.command, characteristic);
    }
}
