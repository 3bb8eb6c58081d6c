package app.bluetooth.camera;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public interface GattCallback {
    void onConnectionState(int connectionState);

    void onServicesDiscovered();

    void onDisconnected();

    void onDescriptorRead(CommandType commandType, BluetoothGattDescriptor bluetoothGattDescriptor, int status);

    void onRssiRead(int rssi, int status);

    void onCharacteristicChanged(BluetoothGattCharacteristic bluetoothGattCharacteristic);

    void onReady();

    void onCharacteristicRead(CommandType commandType, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status);

    void onDescriptorWrite(CommandType commandType, BluetoothGattDescriptor bluetoothGattDescriptor, int status);

    void onCharacteristicWrite(CommandType commandType, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status);
}
