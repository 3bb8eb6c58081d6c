/*
 * Runs two independent Bluetooth camera scans, one through a CloudKeepAlive and one through an
 * ApKeepAlive, and passes each updated device list to the PairingListCallback registered for that
 * scan. Each start method stores its callback in a static field and gives the scanner a listener
 * that logs every device and then reads that field through its getter. The stop methods clear the
 * field before releasing the scanner, so results that arrive later are no longer forwarded. All
 * state is static; the private constructor and INSTANCE add nothing to it.
 */
package app.bluetooth;

import kotlin.jvm.internal.Intrinsics;

import app.pairing.PairingListCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

import app.camera2.ApKeepAlive;
import app.camera2.BleCameraUtils;
import app.camera2.BleScanner;
import app.camera2.BluetoothCameraDevice;
import app.camera2.CameraFunction;
import app.camera2.CloudKeepAlive;
import app.camera2.ScanListener;

/**
 * Starts and stops Bluetooth camera scans and forwards the scanned device lists to the registered callbacks.
 */
public final class BluetoothScanner {
    public static final BluetoothScanner INSTANCE = new BluetoothScanner();
    private static final Logger log = LoggerFactory.getLogger(BluetoothScanner.class);
    /**
     * Both scanners are built with ScanMode.Any and are static final, so the stop methods release
     * them rather than replace them.
     */
    private final static CloudKeepAlive mAnyModeScanner = new CloudKeepAlive(BleScanner.ScanMode.Any);
    private final static ApKeepAlive mLowPowerModeScanner = new ApKeepAlive(BleScanner.ScanMode.Any);
    /**
     * Null while the matching scan is stopped; a second start call overwrites the earlier
     * callback.
     */
    private static PairingListCallback scanCallback = null;
    private static PairingListCallback lowPowerCallback = null;

    public static void startLowPowerScan(PairingListCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        log.info("start bluetooth scan (SCAN_MODE_LOW_POWER)");
        lowPowerCallback = callback;

        ScanListener listener = new ScanListener() {
            @Override
            public void onResultsUpdated(ArrayList deviceList) {
                Intrinsics.checkNotNullParameter(deviceList, "deviceList");
                log.info("bluetooth scan list updated. [list size = " + deviceList.size() + "]");
                for (Object o : deviceList) {
                    // The cast assumes every entry in the list is a BluetoothCameraDevice; any
                    // other element type throws ClassCastException before the callback runs.
                    BluetoothCameraDevice item = (BluetoothCameraDevice) o;
                    log.debug("macAddress = " + item.getAddress() + ", friendlyName = " + item.getDeviceName() + ", cameraOn = " + item.getCameraStatus().isRemotePowerOffEnabled() + ", pairingState = " + BleCameraUtils.getPairingState(item) + ", mfi supported = " + item.getCameraStatus().isFunctionSupported(CameraFunction.MFiFunction));
                }

                // Read at delivery time instead of captured when the scan starts, so a callback
                // cleared by stopLowPowerScan is not called.
                PairingListCallback lowPowerCallback = BluetoothScanner.getLowPowerCallback();
                if (lowPowerCallback != null) {
                    lowPowerCallback.onUpdatePairingList(deviceList);
                }
            }

            @Override
            public void onBluetoothOff() {
                BluetoothScanner.getLogger().error("bluetooth is now disable");
            }
        };

        CameraFunction cameraFunction = CameraFunction.Any;
        mLowPowerModeScanner.startScan(cameraFunction, listener);
    }

    public static void startScan(PairingListCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        log.info("start bluetooth scan");
        scanCallback = callback;

        ScanListener listener = new ScanListener() {
            @Override
            public void onResultsUpdated(ArrayList deviceList) {
                Intrinsics.checkNotNullParameter(deviceList, "deviceList");
                log.info("bluetooth scan list updated. [list size = " + deviceList.size() + "]");
                for (Object o : deviceList) {
                    BluetoothCameraDevice item = (BluetoothCameraDevice) o;
                    log.debug("macAddress = " + item.getAddress() + ", friendlyName = " + item.getDeviceName() + ", cameraOn = " + item.getCameraStatus().isRemotePowerOffEnabled() + ", pairingState = " + BleCameraUtils.getPairingState(item) + ", mfi supported = " + item.getCameraStatus().isFunctionSupported(CameraFunction.MFiFunction));
                }

                // Same late lookup as the low-power listener: stopScan nulls this field before
                // releasing the scanner.
                PairingListCallback scanCallback = BluetoothScanner.getScanCallback();
                if (scanCallback != null) {
                    scanCallback.onUpdatePairingList(deviceList);
                }
            }

            @Override
            public void onBluetoothOff() {
                BluetoothScanner.getLogger().error("bluetooth is now disable");
            }
        };

        CameraFunction cameraFunction = CameraFunction.Any;
        mAnyModeScanner.startScan(cameraFunction, listener);
    }

    public static void stopLowPowerScan() {
        log.info("stop bluetooth scan (SCAN_MODE_LOW_POWER)");
        // Cleared before release so any result the scanner still delivers finds no callback.
        lowPowerCallback = null;
        mLowPowerModeScanner.release();
    }

    public static void stopScan() {
        log.info("stop bluetooth scan");
        scanCallback = null;
        mAnyModeScanner.release();
    }

    private BluetoothScanner() {
    }

    public static final PairingListCallback getLowPowerCallback() {
        return lowPowerCallback;
    }
    public static final PairingListCallback getScanCallback() {
        return scanCallback;
    }

    public static final Logger getLogger() {
        return log;
    }
}
