/*
 * Builds a fixed eight-byte payload that ends in the box number from PouringParameters, and writes
 * it to the characteristic found under "0000CC33". The parent PouringFtpCommand gets the command
 * type SettingFtpPouringTransferTarget and supplies bleHelper and command, which
 * writeCharacteristic uses for the lookup and the write.
 */
package app.bluetooth.setting;

import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.List;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;
import app.camera2.ParameterUpdateListener;
import app.camera2.PouringParameters;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import kotlin.collections.CollectionsKt;

public final class FtpPouringTransferSetting extends PouringFtpCommand {
    /**
     * Source of the box number, read again on every buildCommand call, so a change made before a
     * write is picked up.
     */
    private final PouringParameters container;

    private final Logger logger;

    public FtpPouringTransferSetting(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringTransferTarget, container, callback);
        Intrinsics.checkNotNullParameter(stateMachine, "stateMachine");
        Intrinsics.checkNotNullParameter(gattAgent, "gattAgent");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(container, "container");
        this.container = container;
        this.logger = LoggerFactory.getLogger(FtpPouringTransferSetting.class);
    }

    private final byte[] buildCommand() {
        // The cast keeps only the low eight bits, so a box number of 300 is sent as 44 and 255 as
        // the signed byte -1.
        byte role = (byte) this.container.getBoxNum();
        List<Byte> create = CollectionsKt.mutableListOf(new Byte[]{(byte) 0});
        create.add((byte) 5);
        create.add((byte) 0);
        create.add((byte) 0);
        create.add((byte) 1);
        create.add((byte) 0);
        create.add((byte) 0);
        create.add(role);
        this.logger.info("createCommand ByteArray: " + create);
        // The list holds seven fixed bytes and then the role byte, so a box number of 3 gives 0,
        // 5, 0, 0, 1, 0, 0, 3.
        return CollectionsKt.toByteArray(create);
    }

    @Override
    protected boolean writeCharacteristic() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC33");
        // Without the characteristic nothing is built or written, and the caller gets false.
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        }
        characteristic.setValue(buildCommand());
        return this.bleHelper.writeCharacteristic(this.command, characteristic);
    }
}
