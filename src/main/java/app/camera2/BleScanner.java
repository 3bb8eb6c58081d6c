/*
 * Filters BLE scan results down to camera devices and keeps an address-keyed list for a
 * ScanListener. Results from scanCallback go through handleScanResult, which wraps each record in
 * a BluetoothCameraDevice and tests it with isTargetDevice against the header, the ScanMode code
 * and scanFilters. It then adds, skips or drops the device in scannedDevices and reports a
 * snapshot. startScanWithFilters sets the filters and listener and registers stateReceiver; when
 * Bluetooth turns off, the listener is told, all camera connections are dropped and the state is
 * cleared. scannedDevices and seenDevices are shared state touched from synchronized methods.
 */
package app.camera2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import app.util.Assertions;
import app.util.Logger2;

public abstract class BleScanner {
    public BleScanner(final ScanMode scanVersion){
        super();
        this.scanVersion = scanVersion;
        if(!BluetoothHelper.isLeSupported()){
            Assertions.warn("LE not supported");
        }
    }

    /**
     * When true, handleScanResult drops every incoming result.
     */
    protected boolean stopped;
    /**
     * スキャン結果の更新時にコールバックするリスナー
     */
    protected ScanListener listener;

    protected ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            Logger2.verboseArgs("onBatchScanResults");
            super.onBatchScanResults(results);
            for (ScanResult result : results) {
                handleScanResult(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger2.verboseArgs("onScanFailed", "errorCode = " + errorCode);
            super.onScanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            handleScanResult(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi());
        }
    };

    protected BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // Only STATE_OFF acts; a missing extra returns the default, which is not
                // STATE_OFF, so nothing happens.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 20);
                if (state == BluetoothAdapter.STATE_OFF) {
                    // Here this is the receiver object, not the scanner; reset() and the scanner's
                    // other synchronized methods lock the scanner separately.
                    synchronized (this) {
                        if (listener != null) {
                            listener.onBluetoothOff();
                        }
                        CameraCommandManager.getInstance().disconnectAll();
                        // reset() runs again inside release() after the receiver is unregistered;
                        // clearing a second time changes nothing further.
                        reset();
                        release();
                    }
                }
            }
        }
    };

    /**
     * スキャン対象の機能
     */
    protected CameraFunction[] scanFilters = CameraFunction.DEFAULT_SCAN_FILTERS;
    /**
     * 取得したBLEデバイスの一覧
     */
    protected LinkedHashMap scannedDevices = new LinkedHashMap();
    /**
     * 直近のスキャンで見つかったデバイスで、古い情報かどうかを判別するために使用する
     */
    protected LinkedHashMap seenDevices = new LinkedHashMap();

    private final ScanMode scanVersion;

    public enum ScanMode {
        /**
         * 条件無し
         */
        Any,
        V1,
        V2,
        V3,
    }

    /**
     * デバイスがスキャン対象として受け入れられるか否か
     *
     * @param device 判定するデバイス
     * @return デバイスがScan対象として受け入れられるなら true
     */
    private boolean isTargetDevice(BluetoothCameraDevice device) {
        AdvertisementData advData = device.getCameraStatus();

        // A device whose advertisement failed the header or version check, including one too short
        // to parse, is never a target.
        if (!advData.isHeaderValid() || !advData.isVersionValid()) {
            return false;
        }
        if (!matchesScanVersion(advData)) {
            return false;
        }
        // The first filter that matches accepts the device, and an empty filter array accepts
        // nothing. The power filters also need either the advertised power-off bit or an existing
        // bond. WifiHandover never accepts and only warns, and Any accepts every device that got
        // this far.
        for (CameraFunction f : scanFilters) {
            switch (f) {
                case RemotePowerOn:
                    if (advData.isFunctionEnabled(CameraFunction.RemotePowerOn)
                            && (advData.isRemotePowerOffEnabled() || BleCameraUtils.isBonded(device))) {
                        return true;
                    }
                    break;
                case RemotePowerOff:
                    if (advData.isFunctionEnabled(CameraFunction.RemotePowerOff)
                            && (advData.isRemotePowerOffEnabled() || BleCameraUtils.isBonded(device))) {
                        return true;
                    }
                    break;
                case Pairing:
                    if (advData.isFunctionEnabled(CameraFunction.Pairing)) {
                        return true;
                    }
                    break;
                case LocationInfoTransfer:
                    if (advData.isFunctionEnabled(CameraFunction.LocationInfoTransfer)) {
                        return true;
                    }
                    break;
                case WifiHandover:
                    if (advData.isFunctionEnabled(CameraFunction.WifiHandover)) {
                        Assertions.warn("unknown scan target");
                    }
                    break;
                case MFiFunction:
                    if (advData.isFunctionEnabled(CameraFunction.MFiFunction)) {
                        return true;
                    }
                    break;
                case Any:
                    return true;
                default:
                    Assertions.warn("unknown scan target");
                    break;
            }
        }
        return false;
    }

    private boolean matchesScanVersion(final AdvertisementData advData) {
        // V1, V2 and V3 each require one exact code, so a payload with bytes 0x66 0x00 at offsets
        // 4-5 passes only V3; Any accepts every code.
        switch (scanVersion) {
            case V1:
                return advData.getCode() == 0x6400;
            case V2:
                return advData.getCode() == 0x6500;
            case V3:
                return advData.getCode() == 0x6600;
            default:
                return true;
        }
    }

    /**
     * レシーバーの登録を解除し、状態をリセットする
     */
    public void release() {
        // If unregistering throws, for example because the receiver was never registered, only a
        // warning is logged and reset() still runs.
        try {
            BluetoothHelper.unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            Assertions.warn("already unregistered");
        }
        Logger2.verboseCaller();
        reset();
    }

    /**
     * Scanning中のデバイス更新時にリスナーにコールバックする
     */
    protected synchronized void notifyUpdate() {
        // Reading listener once keeps the null check and the call on the same object.
        final ScanListener l = listener;
        if (l == null) {
            Logger2.verboseArgs("notifyUpdate", "mCallback == null");
            return;
        }
        // The listener gets a new list in insertion order, so later changes to scannedDevices do
        // not alter what it holds.
        l.onResultsUpdated(new ArrayList(scannedDevices.values()));
    }

    /**
     * @param jobs     スキャン対象の機能
     * @param callback スキャン結果を受け取るリスナー
     * @see #startScanWithFilters(CameraFunction[], ScanListener)
     */
    public void startScan(final CameraFunction jobs, final ScanListener callback) {
        // Wraps the single function in a one-element filter array.
        startScanWithFilters(new CameraFunction[]{jobs}, callback);
    }

    /**
     * スキャン対象の機能とリスナーを設定し、Bluetoothの状態変化の受信を開始する
     *
     * @param advertisementDrivenJobs スキャン対象の機能
     * @param callback                スキャン結果を受け取るリスナー
     */
    public void startScanWithFilters(final CameraFunction[] advertisementDrivenJobs, final ScanListener callback) {
        Logger2.verboseArgs(advertisementDrivenJobs, callback);

        // Without LE support, the filters, listener and receiver are all left untouched.
        if (!BluetoothHelper.isLeSupported()) {
            return;
        }

        scanFilters = advertisementDrivenJobs;
        listener = callback;

        BluetoothHelper.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * リスナーとデバイス一覧をクリアする
     */
    public synchronized void reset() {
        Logger2.verboseCaller();
        // Without LE support nothing is cleared, not even the listener.
        if (!BluetoothHelper.isLeSupported()) {
            return;
        }

        listener = null;
        seenDevices.clear();
        scannedDevices.clear();
    }

    /**
     * Removes every listed address that was not put into seenDevices since the previous call, then
     * starts a new round: with A and B scanned and only B seen, A is dropped and B kept. Addresses
     * are gathered first and removed afterwards, because removing through the map while iterating
     * its key set would throw ConcurrentModificationException.
     */
    protected synchronized void removeStaleDevices() {
        if (scannedDevices.isEmpty()) {
            return;
        }
        // 今回のスキャンで見つからなかったデバイスを一覧から外す
        final List staleDeviceList = new ArrayList();
        final Collection keySet = scannedDevices.keySet();
        final Iterator mapIt = keySet.iterator();
        while (mapIt.hasNext()) {
            final String addr = (String) mapIt.next();
            if ((!seenDevices.isEmpty()) && seenDevices.containsKey(addr)) {
                continue;
            }
            staleDeviceList.add(addr);
        }
        final Iterator listIt = staleDeviceList.iterator();
        while (listIt.hasNext()) {
            final String addr = (String) listIt.next();
            scannedDevices.remove(addr);
        }
        // 最後に seenDevices をクリアする
        seenDevices.clear();
    }

    private synchronized void handleScanResult(final BluetoothDevice rawDevice, final byte[] scanRecord, final int rssi) {
        if (stopped) {
            return;
        }
        final BluetoothCameraDevice device = new BluetoothCameraDevice(rawDevice, scanRecord, rssi);

        // A rejected device is removed if listed, and the listener is told only when that actually
        // changed the list.
        if (!isTargetDevice(device)) {
            if (scannedDevices.containsKey(device.getAddress())) {
                scannedDevices.remove(device.getAddress());
                notifyUpdate();
            }
            return;
        }
        // The device is recorded as seen before the duplicate check, so an unchanged device still
        // survives the next removeStaleDevices.
        seenDevices.put(device.getAddress(), device);

        // When a listed device matches on both isSameDevice checks, the result is ignored without
        // notifying. Otherwise it is stored under its address, replacing any older entry while
        // keeping that entry's position in the LinkedHashMap.
        if (!scannedDevices.isEmpty()) {
            // すでに一覧にある同一デバイスは追加しない
            final Collection al = scannedDevices.values();
            final Iterator listIt = al.iterator();
            while (listIt.hasNext()) {
                final BluetoothCameraDevice scannedDevice = (BluetoothCameraDevice) listIt.next();
                if (scannedDevice.isSameDevice(device)) {
                    if (BleCameraUtils.isSameDevice(scannedDevice, device)) {
                        return;
                    }
                }
            }
        }
        scannedDevices.put(device.getAddress(), device);
        notifyUpdate();
    }


}
