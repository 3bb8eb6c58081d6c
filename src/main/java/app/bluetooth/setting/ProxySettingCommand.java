/*
 * Sends the proxy setting type from the shared PouringParameters to characteristic "0000CC30" as
 * the step after AutoTransfer and before TransferTarget. PouringFtpCommand.onEnter skips it when
 * the type is FOLLOW_CAMERA_SETTING, so the frame is built only for other types. Unlike the
 * one-byte setting frames, this one carries two payload bytes.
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

public final class ProxySettingCommand extends PouringFtpCommand {
    private final Logger logger;
    private final PouringParameters pouringParameters;

    public ProxySettingCommand(CommandManager stateMachine, GattClient gattAgent, ParameterUpdateListener callback, PouringParameters container) {
        super(stateMachine, gattAgent, CommandType.SettingFtpPouringProxySetting, container, callback);
        this.logger = LoggerFactory.getLogger(ProxySettingCommand.class);
        this.pouringParameters = container;
    }

    /**
     * The frame is [0, 4, 0, 0, 0, type]: length byte 4 = two payload bytes + 2, then a zero and
     * the type's setting value cut to its low 8 bits. A setting value of 2 gives [0, 4, 0, 0, 0,
     * 2].
     */
    private final byte[] buildCommandBytes() {
        List<Byte> list = CollectionsKt.mutableListOf((byte) 0);
        list.add((byte) 4);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add((byte) 0);
        list.add(Byte.valueOf((byte) this.pouringParameters.getProxySettingType().getSettingValue()));

        this.logger.info("createCommand ByteArray: " + list);
        return CollectionsKt.toByteArray(list);
    }

    @Override
    protected boolean writeCharacteristic() {
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicCC(this.bleHelper, "0000CC30");
        if (characteristic == null) {
            this.logger.warn("Failed to get characteristic for auto correction.");
            return false;
        }
        characteristic.setValue(buildCommandBytes());
        return this.bleHelper.writeCharacteristic(this.command, characteristic);
    }
}
