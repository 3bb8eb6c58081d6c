/*
 * Static helpers for the camera's GATT exchanges: fixed byte arrays to write, lookups that find a
 * characteristic in one of several fixed services by the upper-case start of its UUID, and
 * decoders that turn read values into US-ASCII strings or test a flag bit. The service lookups go
 * through GattClient.findService and pass its result to one prefix matcher, which returns the
 * first characteristic in the service's own order.
 */
package app.bluetooth.camera;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import app.util4.Assertions;
import kotlin.jvm.internal.Intrinsics;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class GattHelper {

    /**
     * Each constant is one shared array instance, so writing into its contents changes it for
     * every user.
     */
    public static final byte[] INIT_COMMAND_A = {0x06, 0x08, 0x01, 0x00, 0x00, 0x00, 0x00};
    public static final byte[] INIT_COMMAND_B = {0x03, 0x08, 0x0d,
            0x00};
    public static final byte[] ACK_COMMAND = {0x01};
    public static final byte[] ENABLE_COMMAND = {0x01};
    public static final byte[] SETTING_COMMAND_A = {0x03, 0x01, 0x02,
            0x00};
    public static final byte[] SETTING_COMMAND_B = {0x03, 0x01, 0x03, 0x01};
    public static final byte[] RESET_COMMAND = {0x00};
    public static final byte[] START_COMMAND = {0x01};
    public static final byte[] STOP_COMMAND = {0x00};
    public static final byte[] CONFIRM_COMMAND = {0x01};
    public static final byte[] STATUS_REQUEST_COMMAND = {
            0x04,
            0x00,
            0x00,
            0x00,
            0x00};
    public static final byte[] LED_ON_COMMAND = {
            0x04,
            0x00,
            0x00,
            0x01,
            0x01};
    public static final byte[] LED_OFF_COMMAND = {
            0x04,
            0x00,
            0x00,
            0x01,
            0x00
    };
    public static final byte[] LED_BLINK_COMMAND = {
            0x04,
            0x00,
            0x00,
            0x00,
            0x01};
    /**
     * Smartphone control values written to 0000CCA3: the setting on or off. not given by the code
     * under these names; taken from the values the tree writes to the same characteristic
     * (SmartPhoneControlSettingState2 writes LED_ON_COMMAND for on), with LED_OFF_COMMAND, its
     * pair, for off.
     */
    public static final byte[] AUTO_CORRECTION_ON_VALUE = LED_ON_COMMAND;
    /**
     * The same array object as LED_OFF_COMMAND, just as the ON value is LED_ON_COMMAND itself, not
     * a copy.
     */
    public static final byte[] AUTO_CORRECTION_OFF_VALUE = LED_OFF_COMMAND;
    /**
     * Body of the RxTx location info lock control: lock and release, the same values the
     * characteristic path writes to 0000DD30 (START_COMMAND and RESET_COMMAND).
     */
    public static final byte[] LOCATION_INFO_LOCK_VALUE_LOCKED = {0x01};
    public static final byte[] LOCATION_INFO_LOCK_VALUE_UNLOCKED = {0x00};
    private static final Logger LOG = LoggerFactory.getLogger(GattHelper.class);

    /*
     * check if given uuid starts with prefix
     */
    public static boolean uuidStartsWith(UUID uuid, String prefix) {
        String uuidStr = uuid.toString();
        if (TextUtils.isEmpty(uuidStr)) {
            return false;
        }
        return uuidStr.toUpperCase().startsWith(prefix);
    }

    /**
     * Returns null, after findCharacteristicByPrefix logs an invalid argument, when the client has
     * no handle or lacks the service.
     */
    public static BluetoothGattCharacteristic findCharacteristicCC(GattClient gattClient, String uuidPrefix) {
        BluetoothGattService service = gattClient.findService("8000CC00-CC00-FFFF-FFFF-FFFFFFFFFFFF");
        return findCharacteristicByPrefix(service, uuidPrefix);
    }

    public static BluetoothGattCharacteristic findCharacteristicDD(GattClient gattClient, String str) {
        return findCharacteristicByPrefix(gattClient.findService("8000DD00-DD00-FFFF-FFFF-FFFFFFFFFFFF"), str);
    }

    /**
     * Returns null when the service is null, the prefix is null or empty, or no characteristic
     * matches. The prefix must be upper-case, as in uuidStartsWith.
     */
    private static BluetoothGattCharacteristic findCharacteristicByPrefix(BluetoothGattService service, String str) {
        LOG.info("uuidPrefix: " + str);
        if (!TextUtils.isEmpty(str) && service != null) {
            String charUuidStr;
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                charUuidStr = characteristic.getUuid().toString();
                if (TextUtils.isEmpty(charUuidStr)) {
                    continue;
                }
                if (!charUuidStr.toUpperCase().startsWith(str)) {
                    continue;
                }
                return characteristic;
            }
            LOG.error("characteristic not found");
            return null;
        }
        LOG.error("invalid argument");
        return null;
    }

    public static BluetoothGattCharacteristic findCharacteristicBB(GattClient gattClient, String uuidPrefix) {
        BluetoothGattService service = gattClient.findService("8000BB00-BB00-FFFF-FFFF-FFFFFFFFFFFF");
        return findCharacteristicByPrefix(service, uuidPrefix);
    }

    /**
     * Decodes the whole value as US-ASCII, which turns bytes above 0x7F into the replacement
     * character; the value must not be null.
     */
    public static String readFirmwareVersion(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        int length = data.length;
        byte[] dst = new byte[length];
        System.arraycopy(data, 0, dst, 0, length);
        String fwVersionStr = new String(dst, StandardCharsets.US_ASCII);
        LOG.info("fwVersionStr = " + fwVersionStr);
        return fwVersionStr;
    }

    /**
     * Skips the first three bytes: a 10-byte value yields 7 characters from indices 3 to 9, a
     * 3-byte value yields an empty string, and a shorter one makes cpy_len negative so the array
     * allocation throws.
     */
    public static String readHashSerial(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        int length = data.length;
        LOG.info("hashSerial length: " + length);
        int cpy_len = length - 3;
        byte[] dst = new byte[cpy_len];
        System.arraycopy(data, 3, dst, 0, cpy_len);
        String hashSerialStr = new String(dst, StandardCharsets.US_ASCII);
        LOG.info("hashSerialStr = " + hashSerialStr);
        return hashSerialStr;
    }

    public static String readModelName(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        int length = data.length;
        byte[] dst = new byte[length];
        System.arraycopy(data, 0, dst, 0, length);
        String modelNameStr = new String(dst, StandardCharsets.US_ASCII);
        LOG.info("modelNameStr = " + modelNameStr);
        // split drops trailing empty parts, so "X_Y" gives two parts and may return "X", while
        // "X_" gives one part and "X_Y_Z" three, and both return the whole string.
        String[] mModelNames = modelNameStr.split("_");
        if (mModelNames.length == 2 && DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(mModelNames[0])) {
            return mModelNames[0];
        }
        return modelNameStr;
    }

    public static BluetoothGattCharacteristic findSetupCharacteristic(GattClient gattClient) {
        // Fails fast with a NullPointerException when no client is given.
        Intrinsics.checkNotNull(gattClient);
        BluetoothGattService service = gattClient.findService("8000EE00-EE00-FFFF-FFFF-FFFFFFFFFFFF");
        return findCharacteristicByPrefix(service, "0000EE01");
    }

    /**
     * Returns the first eight characters upper-cased, e.g. "0000ee01-…" gives "0000EE01", the form
     * the prefix lookups compare against.
     */
    public static String shortUuidPrefix(UUID uuid) {
        String uuidStr = uuid.toString();
        if (uuidStr.length() < 8) {
            Assertions.warn("invalid uuid: " + uuid);
            return null;
        }
        return uuidStr.toUpperCase().substring(0, 8);
    }

    /**
     * Returns null when the characteristic has no descriptor with this UUID.
     */
    public static BluetoothGattDescriptor getClientConfigDescriptor(BluetoothGattCharacteristic characteristic) {
        return characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
    }

    /**
     * Values that are null or shorter than five bytes give false; otherwise it tests mask 0x02 of
     * the byte at index 4, so 0x03 there gives true and 0x01 gives false.
     */
    public static boolean hasFlagBitTwo(byte[] value) {
        if (value == null) {
            return false;
        }
        if (value.length < 5) {
            return false;
        }
        return (value[4] & 2) == 2;
    }

}
