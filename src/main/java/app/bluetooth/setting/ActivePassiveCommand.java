/*
 * Writes one fixed frame to the camera characteristic found by "0000CC34" as the
 * SettingFtpPouringActivePassive step of the FTP pouring chain run by PouringFtpCommand. The base
 * class calls writeCharacteristic from onEnter, and a false return there records COMMAND_FAILURE.
 * This command type is not in the base class's command order, so when the step is acknowledged,
 * fails or times out, the next thing run is the POURING_TERMINATE operation.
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

public final class ActivePassiveCommand extends PouringFtpCommand {
    private final PouringParameters container;
    private final Logger logger;

    public ActivePassiveCommand(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringActivePassive, container, callback);
        this.logger = LoggerFactory.getLogger(ActivePassiveCommand.class);
        this.container = container;
    }

    /**
     * Returns [0, 3, 0, 0, 0] whatever the parameters hold. There is one zero payload byte, so the
     * length byte is 1 + 2 = 3, the same framing createAsciiCommand uses for text.
     */
    private final byte[] buildCommandBytes() {
        List<Byte> list = CollectionsKt.mutableListOf((byte) 0);
        list.add((byte) 3);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 0);

        this.logger.info("createCommand ByteArray: " + list);
        return CollectionsKt.toByteArray(list);
    }

    @Override
    protected boolean writeCharacteristic() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC34");
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        }
        characteristic.setValue(buildCommandBytes());
        return this.bleHelper.writeCharacteristic(this.command, characteristic);
    }
}
