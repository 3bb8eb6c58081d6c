/*
 * Writes a fixed frame to characteristic "0000CC25" as the SettingFtpPouringSecure step, which
 * PouringFtpCommand places after ServerNumber and before Port. The frame does not vary with the
 * container. The step fails when the characteristic is missing, the write call returns false, the
 * acknowledgement reports an error, the link drops or 30 seconds pass. In each case the chain
 * still continues to Port.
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

public final class SecureCommand extends PouringFtpCommand {
    private final Logger logger;

    private final PouringParameters container;

    public SecureCommand(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringSecure, container, callback);
        this.logger = LoggerFactory.getLogger(SecureCommand.class);
        this.container = container;
    }

    /**
     * The locals build the same [0, 3, 0, 0, 0] as the other one-byte frames: length 3 = one
     * payload byte + 2, then two header zeros and a zero payload.
     */
    private final byte[] buildCommandBytes() {
        List<Byte> list = CollectionsKt.mutableListOf((byte) 0);
        byte length = (byte) 3;
        list.add(Byte.valueOf(length));
        byte zero = (byte) 0;
        list.add((byte) 0);
        list.add(zero);
        list.add(Byte.valueOf(zero));
        this.logger.info("createCommand ByteArray: " + list);
        return CollectionsKt.toByteArray(list);
    }

    @Override
    protected boolean writeCharacteristic() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC25");
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        }
        characteristic.setValue(buildCommandBytes());
        return this.bleHelper.writeCharacteristic(this.command, characteristic);
    }
}
