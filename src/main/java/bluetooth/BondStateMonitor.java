/*
 * Starts bonding with a Bluetooth camera and waits for a system broadcast saying that this camera
 * became bonded, then calls the listener once. startBondMonitoring stores the listener and address
 * and registers a receiver; the receiver filters broadcasts, unregisters itself and fires
 * onBonded; reset drops the listener and unregisters. The receiver reads the monitor's callback
 * and address fields, so later calls to reset or startBondMonitoring change what a pending
 * broadcast sees.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.draratro.promobile.ccpmobile.common.managers.ptpip.utility.BuildImage;

import app.camera2.BluetoothHelper;
import app.camera2.BluetoothCameraDevice;

import app.util.Assertions;
import app.util.Logger2;

/**
 * Класс мониторинга состояния сопряжённых соединений.
 */
public class BondStateMonitor {

    /**
     * Shared by all instances; only bond-state-change broadcasts reach the receiver.
     */
    private static final IntentFilter bondStateFilter =
            new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

    /**
     * Слушатель изменения состояния сопряжения.
     */
    private class BondStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.verboseArgs(context, intent);

            // After reset the callback is null, so a broadcast that arrives late is ignored.
            if (callback == null) {
                Logger2.warnWithFormat(
                        "Callback is not set for bonding when received broadcast.");
                return;
            }

            // A missing bond state reads as -1 and fails the bonded check below.
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            int previousBondState =
                    intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
            Logger2.verboseArgs("previous:" + previousBondState, "current:" + bondState);

            // Reacts only to the watched camera entering the bonded state, not to repeated bonded
            // broadcasts nor to other devices' bonds.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (bondState == BluetoothDevice.BOND_BONDED && previousBondState != BluetoothDevice.BOND_BONDED
                    && device != null && device.getAddress().equalsIgnoreCase(address)) {
                // Unregistering before onBonded makes the notification one-shot.
                unregisterReceiver();

                callback.onBonded();
            }
        }
    }

    private BroadcastReceiver receiver;
    private BondListener callback;
    private String address;

    public BondStateMonitor() {
    }

    public void reset() {
        Logger2.verboseCaller();

        callback = null;
        unregisterReceiver();
    }

    /**
     * Запускает сопряжение с устройством и, если оно начато, отслеживает его завершение.
     *
     * @param camera Устройство для сопряжения.
     * @param callback Слушатель окончания сопряжения.
     * @return Признак того, что сопряжение запущено.
     * Вернется false, если процесс сопряжения не запущен.
     */
    public boolean startBondMonitoring(BluetoothCameraDevice camera, BondListener callback) {

        Logger2.verboseArgs(camera, callback);

        // Returns before bond() is called, so nothing is started or registered when bonding is
        // unsupported.
        if (!BuildImage.isBondingSupported()) {
            return false;
        }

        if (!camera.bond()) {
            return false;
        }

        // Fields are set only after bond() succeeded, so a failed start leaves any previous
        // listener and address in place.
        this.callback = callback;
        this.address = camera.getAddress();
        registerReceiver();

        return true;
    }

    private void registerReceiver() {
        this.receiver = new BondStateReceiver();
        // A registration failure is only logged; receiver stays set, so a later unregister still
        // tries and then clears it.
        try {
            BluetoothHelper.registerReceiver(receiver, bondStateFilter);
        } catch (Exception e) {
            Assertions.warn(e.toString());
        }
    }

    private void unregisterReceiver() {
        if (this.receiver == null) {
            Logger2.verbose("No need to unregister broadcast receiver for bonding.");
            return;
        }

        Logger2.verbose("Unregistering broadcast receiver for bonding.");
        try {
            BluetoothHelper.unregisterReceiver( receiver );
        } catch (Exception e) {
            Assertions.warn(e.toString());
        } finally {
            // Cleared even when unregistering throws, so later calls take the early return.
            this.receiver = null;
        }
    }
}
