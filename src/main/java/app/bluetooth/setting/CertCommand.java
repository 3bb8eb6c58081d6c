/*
 * Writes a fixed frame to characteristic "0000CC26" as the SettingFtpPouringCert step. That
 * command type is not in PouringFtpCommand's command order. So once the write is acknowledged,
 * fails or times out, the base class sends SettingFtpPouringOperation with POURING_TERMINATE
 * instead of chaining to another setting.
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

public final class CertCommand extends PouringFtpCommand {
    private final PouringParameters pouringParameters;
    private final Logger logger;

    public CertCommand(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringCert, container, callback);
        this.logger = LoggerFactory.getLogger(CertCommand.class);
        this.pouringParameters = container;
    }
    /**
     * Returns [0, 3, 0, 0, 0] whatever the parameters hold. It carries one zero payload byte, with
     * the length byte 3 = 1 + 2 as in createAsciiCommand.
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
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC26");
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        }
        characteristic.setValue(buildCommandBytes());
        return this.bleHelper.writeCharacteristic(this.command, characteristic);
    }
}
