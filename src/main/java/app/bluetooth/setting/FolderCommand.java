/*
 * Writes a fixed frame to characteristic "0000CC28" as the SettingFtpPouringFolder step, which
 * comes after Port and before Level in PouringFtpCommand's command order. The frame does not
 * depend on the container. writeCharacteristic fails only when the characteristic is not found or
 * the GATT write call returns false, and either way the base class records the error and still
 * goes on to Level.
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

public final class FolderCommand extends PouringFtpCommand {
    private final PouringParameters container;
    private final Logger logger;

    public FolderCommand(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringFolder, container, callback);
        this.logger = LoggerFactory.getLogger(FolderCommand.class);
        this.container = container;
    }
    /**
     * Produces [0, 3, 0, 0, 47]: a single payload byte after the four-byte header, so the length
     * byte is 1 + 2 = 3.
     */
    private final byte[] buildCommandBytes() {
        List<Byte> list = CollectionsKt.mutableListOf((byte) 0);
        list.add((byte) 3);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 47);

        this.logger.info("createCommand ByteArray: " + list);
        return CollectionsKt.toByteArray(list);
    }

    @Override
    protected boolean writeCharacteristic() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC28");
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        }
        characteristic.setValue(buildCommandBytes());
        return this.bleHelper.writeCharacteristic(this.command, characteristic);
    }
}
