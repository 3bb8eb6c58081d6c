/*
 * Static helpers for BLE cameras. getPairingState sorts a device into a pairing state using its
 * status code, its Pairing function flags and its bond state, and getConnectionStatus maps that
 * state to a connector action. Other helpers start, flush and stop LE scans through the adapter
 * from BluetoothHelper, and check permissions, GPS and Bluetooth before a scan. The build methods
 * pack a location, its fix time, the zone offsets and the current UTC time into fixed-length
 * big-endian byte payloads. getConnectionStatus and isSameDevice both rely on getPairingState, so
 * changing the order of its checks changes both.
 */
package app.camera2;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.bluetooth.camera.ZoneOffsetInfo;
import app.connector.ConnectorDeviceActionType;
import app.resources2.ResourceIds2;
import app.util.Assertions;
import app.util.Logger2;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.ptpip.utility.BuildImage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Declared abstract with only static members, so it cannot be instantiated directly.
 */
public abstract class BleCameraUtils {
    private static final Logger logger = LoggerFactory.getLogger(BleCameraUtils.class);

    /**
     * Result of getPairingState; which constant applies depends on the first check that matches in
     * that method.
     */
    public enum PairingState {
        Unknown,
        PastModel,
        ReadyToPairing,
        NeedToPairing,
        Bonded,
        UXPModel
    }

    /**
     * Checks run in a fixed order and the first match wins. A null device is Unknown, a U0-tagged
     * status is UXPModel, and status code 25600 is PastModel; bond state, pairing readiness and
     * pairing need are checked after that. Bonded is tested before ReadyToPairing, so a bonded
     * pairing-model camera with pairing enabled reports Bonded. A device that matches none of
     * these falls back to Unknown.
     */
    @NonNull
    public static PairingState getPairingState(@Nullable BluetoothCameraDevice device) {
        if (device == null) {
            return PairingState.Unknown;
        } else if (device.getCameraStatus().isTagU0()) {
            return PairingState.UXPModel;
        } else if (device.getCameraStatus().getCode() == 25600) {
            return PairingState.PastModel;
        } else if (isBonded(device)) {
            return PairingState.Bonded;
        } else if (isReadyToPair(device)) {
            return PairingState.ReadyToPairing;
        } else if (needsPairing(device)) {
            return PairingState.NeedToPairing;
        } else {
            return PairingState.Unknown;
        }
    }

    @NonNull
    public static ConnectorDeviceActionType getConnectionStatus(BluetoothCameraDevice device) {

        // CONFIRMATION is the fallback for Unknown and NeedToPairing, which the switch leaves to
        // its empty default.
        ConnectorDeviceActionType status = ConnectorDeviceActionType.CONFIRMATION;
        switch (BleCameraUtils.getPairingState(device)) {
            case ReadyToPairing:
                status = ConnectorDeviceActionType.PAIRING;
                break;
            case Bonded:
                status = ConnectorDeviceActionType.CONNECT;
                break;
            // Both unsupported states reach NOT_SUPPORT by falling through.
            case UXPModel:
            case PastModel:
                status = ConnectorDeviceActionType.NOT_SUPPORT;
                break;
            default:
        }
        return status;
    }

    /**
     * True only for status codes 25856 and 26112; the device must be non-null because its status
     * is read at once.
     */
    private static boolean isPairingModel(@NonNull BluetoothCameraDevice device) {
        int code = device.getCameraStatus().getCode();
        return code == 25856 || code == 26112;
    }

    public static boolean isBonded(@Nullable BluetoothCameraDevice device) {
        if (device == null) {
            return false;
        }
        // Only BOND_BONDED counts, so a device that is still bonding gives false.
        return device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    /**
     * Requires a pairing-model camera whose Pairing function is supported but currently disabled,
     * and which is not bonded; getPairingState reaches this only after isBonded returned false.
     */
    private static boolean needsPairing(@NonNull BluetoothCameraDevice device) {
        return isPairingModel(device) &&
                device.getCameraStatus().isFunctionSupported(CameraFunction.Pairing) &&
                !device.getCameraStatus().isFunctionEnabled(CameraFunction.Pairing) &&
                !isBonded(device);
    }

    /**
     * Ignores bond state; getPairingState has already ruled out bonded devices by checking Bonded
     * first.
     */
    private static boolean isReadyToPair(@NonNull BluetoothCameraDevice device) {
        return isPairingModel(device) &&
                device.getCameraStatus().isFunctionSupported(CameraFunction.Pairing) &&
                device.getCameraStatus().isFunctionEnabled(CameraFunction.Pairing);
    }

    /**
     * Despite the name, null gives false; true only for a non-null device with a pairing-model
     * status code.
     */
    public static boolean isPairingModelOrNull(@Nullable BluetoothCameraDevice device) {
        return (device != null) && isPairingModel(device);
    }

    /**
     * Asks the application's LocationManager whether the GPS provider is on; used only on the
     * pre-Android 12 path of getMissingPermissionMessage.
     */
    private static boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns silently when there is no adapter or no LE scanner; otherwise delivers batched
     * results to the given callback.
     */
    public static void flushScanResults(ScanCallback callback) {
        BluetoothAdapter adapter = BluetoothHelper.getAdapter();
        if ((adapter == null) || (adapter.getBluetoothLeScanner() == null)) {
            return;
        }
        adapter.getBluetoothLeScanner().flushPendingScanResults(callback);
    }

    /**
     * Returns the first problem that blocks scanning as a user message, or null when there is
     * none. A missing permission is reported first, then GPS off (before Android 12 only), then
     * Bluetooth off. Android 12 and later needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT; earlier
     * versions need fine location instead.
     */
    @Nullable
    public static String getMissingPermissionMessage(FragmentActivity activity) {
        String[] permissionList;
        if (BuildImage.isAtLeastAndroid12()) {
            permissionList = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        } else {
            permissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }

        // Stops at the first denied permission, and both Android 12 permissions map to the same
        // Bluetooth message.
        for (String permission : permissionList) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (BuildImage.isAtLeastAndroid12()) {
                    return activity.getString(ResourceIds2.msg_bring_up_permission_for_bluetooth);
                }
                return activity.getString(ResourceIds2.msg_bring_up_permission_for_location);
            }
        }
        // Location services matter only below Android 12, where BLE scanning depends on location.
        if (!BuildImage.isAtLeastAndroid12() && !isGpsEnabled()) {
            return activity.getString(ResourceIds2.msg_gps_off);
        }
        if (!isBluetoothEnabled()) {
            return activity.getString(ResourceIds2.msg_bt_off);
        }
        return null;
    }

    /**
     * A null default adapter means the device has no Bluetooth, and that counts as off.
     */
    private static boolean isBluetoothEnabled() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Filters on manufacturer-specific data with manufacturer ID 301 and an empty data pattern, so
     * matching is keyed on that ID.
     */
    private static void startFilteredScan(ScanCallback callback, ScanSettings settings) {
        Logger2.verboseCaller();
        // When BuildImage reports the platform unsupported, the method returns without scanning
        // and the caller gets no error.
        if (!BuildImage.isSupported()) {
            Assertions.warn("OS version is Oreo");
            return;
        }

        ScanFilter filter = new ScanFilter.Builder().setManufacturerData(301, new byte[]{}).build();
        List<ScanFilter> filterList = new ArrayList<>();
        filterList.add(filter);
        // The adapter and its scanner are not null-checked here; startLowPowerScan checks both
        // before calling.
        BluetoothHelper.getAdapter().getBluetoothLeScanner().startScan(filterList, settings, callback);
    }

    /**
     * Starts an unfiltered scan (null filter list) in low-latency mode, so every nearby advertiser
     * is reported; does nothing when there is no adapter or scanner.
     */
    public static void startLowLatencyScan(ScanCallback callback) {
        BluetoothAdapter adapter = BluetoothHelper.getAdapter();
        if ((adapter == null) || (adapter.getBluetoothLeScanner() == null)) {
            return;
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        adapter.getBluetoothLeScanner().startScan(null, settings, callback);
        Logger2.verboseArgs("LowLatency scan is started");
    }

    /**
     * Starts a low-power scan with the manufacturer filter from startFilteredScan, logging a
     * warning for whichever of adapter or scanner is missing.
     */
    public static void startLowPowerScan(ScanCallback callback) {
        BluetoothAdapter adapter = BluetoothHelper.getAdapter();
        if (adapter == null) {
            Logger2.warnWithFormat("Bluetooth adapter is null.");
            return;
        }
        if (adapter.getBluetoothLeScanner() == null) {
            Logger2.warnWithFormat("Bluetooth LE scanner is null.");
            return;
        }

        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
        BleCameraUtils.startFilteredScan(callback, settings);
        Logger2.verboseArgs("LowPower scan is started");
    }

    /**
     * Scanner exceptions are logged and swallowed, so they do not reach the caller; the callback
     * must be the instance that started the scan.
     */
    public static void stopScan(ScanCallback callback) {
        try {
            BluetoothAdapter adapter = BluetoothHelper.getAdapter();
            if ((adapter == null) || (adapter.getBluetoothLeScanner() == null)) {
                return;
            }
            adapter.getBluetoothLeScanner().stopScan(callback);
        } catch (Exception e) {
            Assertions.logException(e);
        }
    }

    /**
     * Turns a double into a {numerator, denominator} pair with a power-of-ten denominator. The
     * number of decimal digits comes from Double.toString, capped at 4, and the numerator is
     * truncated toward zero. Example: 2.5 has scale 1 and gives {25, 10}; 1.234567 is capped at
     * scale 4 and gives {12345, 10000}.
     */
    private static int[] toRationalParts(double d) {
        BigDecimal bigDecimal = new BigDecimal(Double.toString(d));
        int scale = bigDecimal.scale();
        logger.debug("convertDataIntoNumeratorAndDenominator data:{}, scale:{}", d, scale);
        if (scale > 4) {
            scale = 4;
        }
        int[] parts = new int[2];
        int num = (int) Math.pow(10.0, scale);
        parts[0] = (int) (d * num);
        parts[1] = num;
        return parts;
    }

    /**
     * Builds a fixed 108-byte payload in which multi-byte numbers are big-endian and fields the
     * location lacks stay zero. Byte 0 is the mode and 1–4 the masked flags; 5–7 and 31 hold 16.
     * Latitude and longitude take 8–15, fix time 16–22, speed 23–30 and altitudes 32–47. Bearing
     * takes 72–79, zone info 88–92, accuracy 93–100 and the current UTC time 101–107. A flags
     * array whose length is not 4 gives all zeros.
     */
    public static byte[] buildLocationPayload(Location location, boolean isDuringPositioning, boolean enableLocationSettings, byte[] locFlags) {
        byte[] bArr = new byte[108];
        if (locFlags.length != 4) {
            logger.debug("invalid value. length:{}", locFlags.length);
            return bArr;
        }
        logger.debug("isDuringPositioning:{}, enableLocationSettings:{}", isDuringPositioning, enableLocationSettings);
        // Example: positioning with location settings enabled gives 3 & 1 = 1, and not positioning
        // gives 2 & 1 = 0; with settings disabled the byte is 3 or 2.
        int mode = !isDuringPositioning ? 2 : 3;
        bArr[0] = (byte) (enableLocationSettings ? mode & 1 : mode);
        // The caller's flag bits are ANDed with a mask of the values this location supplies; see
        // buildLocationFlags.
        System.arraycopy(buildLocationFlags(locFlags, location), 0, bArr, 1, 4);
        bArr[5] = 16;
        bArr[6] = 16;
        bArr[7] = 16;

        if (location != null) {
            // Degrees are scaled by 10^7 and truncated to int, so 12.5 becomes 125000000; ±180
            // degrees fits within int range.
            byte[] array = ByteBuffer.allocate(4).putInt((int) (location.getLatitude() * 10000000.0d)).array();
            System.arraycopy(array, 0, bArr, 8, 4);
            byte[] array2 = ByteBuffer.allocate(4).putInt((int) (location.getLongitude() * 10000000.0d)).array();
            System.arraycopy(array2, 0, bArr, 12, 4);
            // Calendar fields in UTC. MONTH is zero-based, hence +1.
            Calendar fixTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Uses the location's fix time, not the current time, which is written separately at
            // 101–107.
            fixTime.setTime(new Date(location.getTime()));
            // The year takes two bytes; month, day, hour, minute and second take one byte each.
            byte[] array3 = ByteBuffer.allocate(2).putShort((short) fixTime.get(Calendar.YEAR)).array();
            System.arraycopy(array3, 0, bArr, 16, 2);
            bArr[18] = (byte) (fixTime.get(Calendar.MONTH) + 1);
            bArr[19] = (byte) fixTime.get(Calendar.DAY_OF_MONTH);
            bArr[20] = (byte) fixTime.get(Calendar.HOUR_OF_DAY);
            bArr[21] = (byte) fixTime.get(Calendar.MINUTE);
            bArr[22] = (byte) fixTime.get(Calendar.SECOND);
            if (location.hasSpeed()) {
                // getSpeed is in metres per second, and ×3.6 turns it into km/h. Example: 10 m/s
                // becomes 36.0 and is written as {360, 10}.
                int[] speedParts = toRationalParts(location.getSpeed() * 3.6d);
                byte[] array4 = ByteBuffer.allocate(4).putInt(speedParts[0]).array();
                System.arraycopy(array4, 0, bArr, 23, 4);
                byte[] array5 = ByteBuffer.allocate(4).putInt(speedParts[1]).array();
                System.arraycopy(array5, 0, bArr, 27, 4);
            }
            bArr[31] = 16;
            // MSL altitude needs API 34, so on older systems bytes 32–47 stay zero. Ellipsoid
            // altitude at 40–47 is written only when MSL altitude is also present.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && location.hasMslAltitude()) {
                double mslAltitudeMeters = location.getMslAltitudeMeters();
                int[] mslParts = toRationalParts(mslAltitudeMeters);
                byte[] array6 = ByteBuffer.allocate(4).putInt(mslParts[0]).array();
                System.arraycopy(array6, 0, bArr, 32, 4);
                byte[] array7 = ByteBuffer.allocate(4).putInt(mslParts[1]).array();
                System.arraycopy(array7, 0, bArr, 36, 4);
                if (location.hasAltitude()) {
                    int[] altitudeParts = toRationalParts(location.getAltitude());
                    byte[] array8 = ByteBuffer.allocate(4).putInt(altitudeParts[0]).array();
                    System.arraycopy(array8, 0, bArr, 40, 4);
                    byte[] array9 = ByteBuffer.allocate(4).putInt(altitudeParts[1]).array();
                    System.arraycopy(array9, 0, bArr, 44, 4);
                }
            }
            if (location.hasBearing()) {
                // Bearing in degrees, written as a rational at 72–79.
                int[] bearingParts = toRationalParts(location.getBearing());
                byte[] array10 = ByteBuffer.allocate(4).putInt(bearingParts[0]).array();
                System.arraycopy(array10, 0, bArr, 72, 4);
                byte[] array11 = ByteBuffer.allocate(4).putInt(bearingParts[1]).array();
                System.arraycopy(array11, 0, bArr, 76, 4);
            }
        }

        // The raw offset and DST saving are written in minutes as signed shorts at 88 and 90, and
        // byte 92 is 1 during daylight time; this happens even when location is null.
        ZoneOffsetInfo zoneOffsetInfo = new ZoneOffsetInfo();
        byte[] array12 = ByteBuffer.allocate(2).putShort((short) zoneOffsetInfo.getRawOffsetMinutes()).array();
        System.arraycopy(array12, 0, bArr, 88, 2);
        byte[] array13 = ByteBuffer.allocate(2).putShort((short) zoneOffsetInfo.getDstSavingsMinutes()).array();
        System.arraycopy(array13, 0, bArr, 90, 2);
        if (zoneOffsetInfo.isInDaylightTime()) {
            bArr[92] = 1;
        } else {
            bArr[92] = 0;
        }
        logger.debug("timezone:{}, summerTIme:{}", zoneOffsetInfo.getRawOffsetMinutes(), zoneOffsetInfo.getDstSavingsMinutes());

        // Location is checked again because the zone block above is written whether or not there
        // is a location.
        if (location != null) {
            if (location.hasAccuracy()) {
                int[] accuracyParts = toRationalParts(location.getAccuracy());
                byte[] array16 = ByteBuffer.allocate(4).putInt(accuracyParts[0]).array();
                System.arraycopy(array16, 0, bArr, 93, 4);
                byte[] array17 = ByteBuffer.allocate(4).putInt(accuracyParts[1]).array();
                System.arraycopy(array17, 0, bArr, 97, 4);
            }
        }
        // Filled in every case, so a payload without a location still carries the current time and
        // zone.
        long currentTimeMillis = System.currentTimeMillis();
        logger.debug("currentTimeMillis():{}", currentTimeMillis);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        now.setTime(new Date(currentTimeMillis));
        byte[] array18 = ByteBuffer.allocate(2).putShort((short) now.get(Calendar.YEAR)).array();
        System.arraycopy(array18, 0, bArr, 101, 2);
        bArr[103] = (byte) (now.get(Calendar.MONTH) + 1);
        bArr[104] = (byte) now.get(Calendar.DAY_OF_MONTH);
        bArr[105] = (byte) now.get(Calendar.HOUR_OF_DAY);
        bArr[106] = (byte) now.get(Calendar.MINUTE);
        bArr[107] = (byte) now.get(Calendar.SECOND);
        return bArr;
    }

    /**
     * Builds a per-byte mask from what the location provides and ANDs it with the caller's flags,
     * so the result can only clear caller bits. Example: speed, bearing and accuracy but no MSL
     * altitude gives a mask of b0 = 255 & 0xfe = 254, b1 = 11, b2 = 224, b3 = 0. A null location
     * keeps b0 = 224, b1 = 3, b2 = 160.
     */
    private static byte[] buildLocationFlags(byte[] flags, Location location) {
        byte[] bArr = new byte[4];
        if (flags.length != 4) {
            return bArr;
        }
        int b0 = 224;
        int b1;
        int b2 = 160;
        int b3 = 0;

        // Clear the flags of the values the location does not provide
        if (location == null) {
            b1 = 3;
        } else {
            // 253 differs from 255 only in bit 1 (value 2), which tracks speed.
            b0 = location.hasSpeed() ? 255 : 253;
            b1 = 11;
            // b1 becomes 139 (bit 7 added to 11) only when both MSL and ellipsoid altitude exist,
            // and MSL alone keeps 11. Without MSL, bit 0 of b0 is cleared instead.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) && location.hasMslAltitude()) {
                if (location.hasAltitude()) {
                    b1 = 139;
                }
            } else {
                b0 &= 0xfe;
            }
            if (!location.hasBearing()) {
                // 0x83 keeps bits 0, 1 and 7 and clears bit 3, so 11 becomes 3 and 139 becomes
                // 131.
                b1 &= 0x83;
            }
            if (location.hasAccuracy()) {
                // 224 adds bit 6 (value 64) to the base 160.
                b2 = 224;
            }
        }
        byte[] mask = {
                (byte) b0,
                (byte) b1,
                (byte) b2,
                (byte) b3
        };
        for (int i = 0; i < 4; i++) {
            bArr[i] = (byte) (mask[i] & flags[i]);
        }
        return bArr;
    }

    /**
     * Builds a 91-byte payload, or 95 bytes for Timezone, which adds zone shorts at 91–94. A null
     * location gives an all-zero array. Otherwise byte 1 is the array length minus two (89 or 93),
     * and bytes 2–10 are fixed header values with byte 5 telling the two forms apart.
     * writeLocation then fills 11–25.
     */
    public static byte[] buildCameraPayload(@Nullable Location location, TimezoneSetting cameraInfo) {
        byte[] bArr = null;

        switch (cameraInfo) {
            case None:
                bArr = new byte[91];
                break;
            case Timezone:
                bArr = new byte[95];
                break;
            default:
                Assertions.warn("cameraInfo is illegal");
                break;
        }

        if (location == null) {
            return bArr;
        }

        bArr[0] = 0;
        switch (cameraInfo) {
            case None:
                bArr[1] = (byte) 89;
                break;
            case Timezone:
                bArr[1] = (byte) 93;
                break;
            default:
                Assertions.warn("cameraInfo is illegal.");
                break;
        }
        bArr[2] = (byte) 8;
        bArr[3] = (byte) 2;
        bArr[4] = (byte) (-4);
        switch (cameraInfo) {
            case None:
                bArr[5] = (byte) 0;
                break;
            case Timezone:
                bArr[5] = (byte) 3;
                break;
            default:
                Assertions.warn("cameraInfo is illegal.");
                break;
        }
        bArr[6] = (byte) 0;
        bArr[7] = (byte) 0;
        bArr[8] = (byte) 16;
        bArr[9] = (byte) 16;
        bArr[10] = (byte) 16;
        switch (cameraInfo) {
            case None:
                writeLocation(bArr, location, cameraInfo);
                break;
            case Timezone:
                writeLocation(bArr, location, cameraInfo);
                writeTimezone(bArr, cameraInfo);
                break;
            default:
                Assertions.warn("cameraInfo is illegal.");
        }
        return bArr;
    }
    /**
     * Writes latitude and longitude at 11–18 as big-endian ints in 1e-7 degrees, and the UTC fix
     * time at 19–25. Returns without writing when the array is shorter than the setting's size.
     */
    private static void writeLocation(byte[] bArr, Location location, TimezoneSetting cameraInfo) {
        switch (cameraInfo) {
            case None:
                if (bArr.length < 91) {
                    Assertions.warn("payload length is illegal.");
                    return;
                }
                break;
            case Timezone:
                if (bArr.length < 95) {
                    Assertions.warn("payload length is illegal.");
                    return;
                }
                break;
            default:
                Assertions.warn("payload length is illegal.");
                return;
        }

        byte[] array = ByteBuffer.allocate(4).putInt((int) (location.getLatitude() * 10000000.0d)).array();
        System.arraycopy(array, 0, bArr, 11, 4);
        byte[] array2 = ByteBuffer.allocate(4).putInt((int) (location.getLongitude() * 10000000.0d)).array();
        System.arraycopy(array2, 0, bArr, 15, 4);
        Calendar fixTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        fixTime.setTime(new Date(location.getTime()));
        byte[] array3 = ByteBuffer.allocate(2).putShort((short) fixTime.get(Calendar.YEAR)).array();
        System.arraycopy(array3, 0, bArr, 19, 2);
        bArr[21] = (byte) (fixTime.get(Calendar.MONTH) + 1);
        bArr[22] = (byte) fixTime.get(Calendar.DAY_OF_MONTH);
        bArr[23] = (byte) fixTime.get(Calendar.HOUR_OF_DAY);
        bArr[24] = (byte) fixTime.get(Calendar.MINUTE);
        bArr[25] = (byte) fixTime.get(Calendar.SECOND);
    }
    /**
     * Writes the raw offset and DST saving in minutes as shorts at 91 and 93; buildCameraPayload
     * calls this only for Timezone, whose 95-byte array holds both.
     */
    private static void writeTimezone(byte[] bArr, TimezoneSetting cameraInfo) {
        switch (cameraInfo) {
            case None:
                if (bArr.length < 91) {
                    Assertions.warn("payload length is illegal.");
                    return;
                }
                break;
            case Timezone:
                if (bArr.length < 95) {
                    Assertions.warn("payload length is illegal.");
                    return;
                }
                break;
            default:
                Assertions.warn("payload length is illegal.");
                return;
        }

        ZoneOffsetInfo zoneOffsetInfo = new ZoneOffsetInfo();
        byte[] array = ByteBuffer.allocate(2).putShort((short) zoneOffsetInfo.getRawOffsetMinutes()).array();
        System.arraycopy(array, 0, bArr, 91, 2);
        byte[] array2 = ByteBuffer.allocate(2).putShort((short) zoneOffsetInfo.getDstSavingsMinutes()).array();
        System.arraycopy(array2, 0, bArr, 93, 2);
    }

    //region pure methods(no dependency to instance)

    public static byte[] findRecord(@NonNull byte[] values, byte key) {
        // Walks records laid out as a length byte L, a type byte and L−1 data bytes, and returns a
        // copy of the data of the first record whose type equals key. Stops at a zero length byte,
        // a truncated record or the end, and returns an empty array if nothing matches. Example:
        // {3, 9, 0xAA, 0xBB, 0} with key 9 gives {0xAA, 0xBB}.
        if (values.length < 1) {
            return new byte[]{};
        }
        int offset = 0;
        while (values[offset] != 0) {
            if (offset + 1 >= values.length) {
                break;
            }
            byte caceCode = values[offset + 1];
            // The length is read unsigned, so 0xFF means 255. It counts the type byte, hence the
            // −1, and a length of 1 gives a matching record with empty data.
            int recLen = (values[offset] & 0xff) - 1;
            // A record that runs past the end stops the search instead of reading beyond the
            // array.
            if (offset + 2 + recLen > values.length) {
                break;
            }
            if (caceCode == key) {
                byte[] recData = new byte[recLen];
                for (int i = (offset + 2); i <= (offset + 1 + recLen); i++) {
                    recData[i - offset - 2] = values[i];
                }
                return recData;
            }
            // Moves past the length byte, the type byte and the data to the next record.
            offset += recLen + 2;
            // 残りに１バイト以上無ければ終了
            if (offset >= values.length) {
                break;
            }
        }
        return new byte[]{};
    }

    /**
     * Compares only the remote-power-off flag and the derived pairing state, not addresses, so two
     * distinct cameras in matching states compare as the same.
     */
    public static boolean isSameDevice(@NonNull BluetoothCameraDevice src, @NonNull BluetoothCameraDevice rhs) {
        if (src.getCameraStatus().isRemotePowerOffEnabled() == rhs.getCameraStatus().isRemotePowerOffEnabled()) {
            return getPairingState(src) == getPairingState(rhs);
        }
        return false;
    }
    //endregion
}
