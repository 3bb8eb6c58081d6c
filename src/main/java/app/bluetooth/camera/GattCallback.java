/*
 * Declares the callbacks for one Bluetooth GATT link: connect, disconnect and connection error,
 * service discovery and MTU results with a status code, unsolicited characteristic changes, and
 * results of characteristic and descriptor reads and writes, each tagged with the CommandType that
 * started it.
 */
package app.bluetooth.camera;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public interface GattCallback {
    void onServicesDiscovered(int status);

    void onConnected();

    void onConnectionError();

    void onDescriptorRead(CommandType commandType, BluetoothGattDescriptor bluetoothGattDescriptor, int status);

    void onMtuChanged(int mtu, int status);

    void onCharacteristicChanged(BluetoothGattCharacteristic bluetoothGattCharacteristic);

    void onDisconnected();

    void onCharacteristicRead(CommandType commandType, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status);

    void onDescriptorWrite(CommandType commandType, BluetoothGattDescriptor bluetoothGattDescriptor, int status);

    void onCharacteristicWrite(CommandType commandType, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status);
}
