/*
 * Sends the auto-transfer mode held in the shared PouringParameters to characteristic "0000CC2D"
 * as the third step of the FTP pouring chain. PouringFtpCommand.onEnter skips this step when the
 * mode is FOLLOW_CAMERA_SETTING, so writeCharacteristic and the frame builder run only for the
 * other modes. Once the base class sees the write acknowledged for this command type, it moves the
 * chain on to SettingFtpPouringProxySetting.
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

public final class AutoTransferCommand extends PouringFtpCommand {
    private final Logger logger;
    private final PouringParameters pouringParameters;

    public AutoTransferCommand(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringAutoTransfer, container, callback);
        this.logger = LoggerFactory.getLogger(AutoTransferCommand.class);
        this.pouringParameters = container;
    }

    /**
     * The frame is [0, 3, 0, 0, mode], and a mode whose setting value is 1 gives [0, 3, 0, 0, 1].
     * The (byte) cast keeps only the low 8 bits of the setting value.
     */
    private final byte[] buildCommandBytes() {
        List<Byte> list = CollectionsKt.mutableListOf((byte) 0);
        list.add((byte) 3);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add(Byte.valueOf((byte) this.pouringParameters.getAutoTransferMode().getSettingValue()));
        this.logger.info("createCommand ByteArray: " + list);
        return CollectionsKt.toByteArray(list);
    }

    @Override
    protected boolean writeCharacteristic() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC2D");
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        }
        characteristic.setValue(buildCommandBytes());
        return this.bleHelper.writeCharacteristic(this.command, characteristic);
    }
}
