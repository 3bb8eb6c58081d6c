package app.camera2;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a camera on Bluetooth LE, for Robolectric's Bluetooth shadows: it advertises the
 * manufacturer record, offers its GATT services with the given characteristic values, and answers
 * the app's requests later on a thread of its own, as the Bluetooth stack calls an app's GATT
 * callback on a binder thread (the app gives connectGatt no handler). On the air (onAir, the
 * launcher's ble-camera step) it advertises to each scan, takes each connection and answers the
 * settings the app writes as the camera applies them.
 */
public final class FakeBleCamera {
    public final BluetoothDevice device;
    /** "R CC0A", "W EE01" ...: the requests the camera answered, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> values;
    private final Map<String, Object[]> answers = new java.util.HashMap<>();
    private final java.util.Set<String> held = new java.util.HashSet<>();
    private BluetoothGatt gatt;
    /** For onAir: the scans advertised to, the GATT connections taken, when it last advertised. */
    private final java.util.Set<ScanCallback> heard = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private int accepted;
    private long advertisedAt;
    private boolean onAir;
    private byte server = 1;

    public FakeBleCamera(BluetoothAdapter adapter, String mac, Map<String, byte[]> values) {
        this.device = adapter.getRemoteDevice(mac);
        this.values = values;
    }

    /** Advertises to every scan the app runs: name, and manufacturer 0x012D with the status records. */
    public void advertise(BluetoothAdapter adapter, String name, int code, byte pairingRecord) {
        byte[] n = name.getBytes();
        byte[] record = new byte[3 + 2 + n.length + 2 + 14];
        int i = 0;
        record[i++] = 2; record[i++] = 0x01; record[i++] = 0x06;
        record[i++] = (byte) (n.length + 1); record[i++] = 0x09;
        System.arraycopy(n, 0, record, i, n.length);
        i += n.length;
        byte[] m = {0x2d, 0x01, 0x03, 0x00, (byte) (code >> 8), (byte) code, 'A', 'B', 0x22, pairingRecord, 0x00, 0, 0, 0};
        record[i++] = (byte) (m.length + 1); record[i++] = (byte) 0xFF;
        System.arraycopy(m, 0, record, i, m.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, result);
        }
    }

    /**
     * The characteristics of a camera of MODEL with FIRMWARE, as the app reads and writes them: pairing (EE01),
     * device data (CC09 FTP status, CC0A firmware, CC0B model, CC0D, CC17 SSH, CC40 FTP server names), the FTP settings
     * the app writes (CC21-CC34, CC61/CC62 FTP on/off, CC0E/CCA3 smartphone control, CCA1/CCA2 network),
     * and the location service (DD01-DD31).
     */
    public static Map<String, byte[]> cameraValues(String model, String firmware) {
        Map<String, byte[]> values = new java.util.LinkedHashMap<>();
        values.put("EE01", new byte[0]);
        values.put("CC09", new byte[]{0});
        values.put("CC0A", firmware.getBytes());
        values.put("CC0B", model.getBytes());
        values.put("CC0D", new byte[]{3, 0, 8, 1});
        values.put("CC0E", new byte[0]);
        values.put("CC17", new byte[]{9, 0, 0, 2, 1, 'u', 1, 'p', 1, 'f'});
        // the camera's FTP server entries by display name: length, data type 0, names ending in '\n'
        byte[] names = "Server 1\nServer 2\n".getBytes();
        byte[] list = new byte[names.length + 4];
        list[0] = (byte) (list.length - 1);
        System.arraycopy(names, 0, list, 3, names.length);
        values.put("CC40", list);
        for (String id : new String[]{"CC21", "CC22", "CC23", "CC24", "CC25", "CC26", "CC27", "CC28", "CC29",
                "CC2A", "CC2B", "CC2C", "CC2D", "CC2E", "CC30", "CC32", "CC33", "CC34", "CC61", "CC62", "CCA1", "CCA2", "CCA3"}) {
            values.put(id, new byte[0]);
        }
        values.put("DD01", new byte[0]);
        values.put("DD11", new byte[0]);
        values.put("DD21", new byte[]{0});
        values.put("DD30", new byte[0]);
        values.put("DD31", new byte[0]);
        return values;
    }

    /**
     * The camera on the air, called again and again while the app runs: it advertises to each new
     * scan of the app (and again each second while scans go on), and takes each GATT connection the
     * app opens to it.
     */
    public void onAir(BluetoothAdapter adapter, String name) {
        onAir = true;
        java.util.Set<ScanCallback> scans = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks();
        boolean fresh = !heard.containsAll(scans);
        if (!scans.isEmpty() && (fresh || System.currentTimeMillis() - advertisedAt > 1000)) {
            heard.addAll(scans);
            advertisedAt = System.currentTimeMillis();
            advertise(adapter, name, 0x6500, (byte) 0xC0);
        }
        if (shadowOf(device).getBluetoothGatts().size() > accepted) {
            accepted = shadowOf(device).getBluetoothGatts().size();
            acceptConnection();
        }
    }

    /**
     * What the camera on the air answers to a write, as it applies the setting: FTP on/off (CC62)
     * with its result on CC61, the server number (CC32) kept, each FTP pouring operation (CC22)
     * with its result for that server on CC21, and the smartphone control setting (CCA3) with its
     * result on CC0E.
     */
    private Object[] cameraAnswer(String id, byte[] value) {
        switch (id) {
            case "CC62":
                return new Object[]{"CC61", new byte[]{11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
            case "CC32":
                server = value[value.length - 1];
                return null;
            case "CC22":
                return new Object[]{"CC21", new byte[]{8, 0, 0, server, 0, 0, 0, 0, 0}};
            case "CCA3":
                // the smartphone control setting (data type 11) applied
                return new Object[]{"CC0E", new byte[]{7, 0, 11, 1, 0, 0, 0, 0}};
            default:
                return null;
        }
    }

    /** Waits until the app opens GATT, then accepts the connection. */
    public BluetoothGatt acceptConnection() {
        for (int i = 0; i < 500 && shadowOf(device).getBluetoothGatts().isEmpty(); i++) {
            idle(20);
        }
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        for (String service : new String[]{"EE", "CC", "DD", "BB"}) {
            BluetoothGattService s = new BluetoothGattService(
                    UUID.fromString("8000" + service + "00-" + service + "00-FFFF-FFFF-FFFFFFFFFFFF"), 0);
            for (Map.Entry<String, byte[]> e : values.entrySet()) {
                if (e.getKey().startsWith(service)) {
                    BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(
                            UUID.fromString("0000" + e.getKey() + "-0000-1000-8000-00805f9b34fb"), 0x1A, 0x11);
                    c.addDescriptor(new BluetoothGattDescriptor(
                            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0x11));
                    c.setValue(e.getValue());
                    s.addCharacteristic(c);
                    shadowOf(gatt).allowCharacteristicNotification(c);
                }
            }
            shadowOf(gatt).addDiscoverableService(s);
        }
        shadowOf(gatt).setGattCallback(new Radio(shadowOf(gatt).getGattCallback()));
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    /** The camera leaves the next write to the characteristic unanswered, as one that waits for bonding. */
    public void holdNextWrite(String id) {
        held.add(id);
    }

    /** After each write to writtenId, the camera notifies notifyId with the value. */
    public void answerWrites(String writtenId, String notifyId, byte[] value) {
        answers.put(writtenId, new Object[]{notifyId, value});
    }

    private BluetoothGattCharacteristic characteristic(String id) {
        for (BluetoothGattService s : gatt.getServices()) {
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                if (c.getUuid().toString().toUpperCase().startsWith("0000" + id)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The value the app last wrote to a characteristic of the camera. */
    public byte[] written(String id) {
        BluetoothGattCharacteristic c = characteristic(id);
        return c == null ? null : c.getValue();
    }

    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String id(BluetoothGattCharacteristic c) {
        return c.getUuid().toString().substring(4, 8).toUpperCase();
    }

    /** The thread the answers reach the app on, in order. */
    private static final java.util.concurrent.Executor BINDER = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ble-binder");
        thread.setDaemon(true);
        return thread;
    });

    private final class Radio extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final java.util.concurrent.Executor binder = BINDER;

        Radio(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            binder.execute(() -> app.onConnectionStateChange(g, status, state));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            binder.execute(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            binder.execute(() -> app.onMtuChanged(g, mtu, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            requests.add("R " + id(c));
            binder.execute(() -> app.onCharacteristicRead(g, c, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (held.remove(id(c))) {
                requests.add("W " + id(c) + " held");
                return;
            }
            requests.add("W " + id(c));
            binder.execute(() -> app.onCharacteristicWrite(g, c, status));
            Object[] answer = answers.get(id(c));
            if (answer == null && onAir) {
                answer = cameraAnswer(id(c), c.getValue());
            }
            if (answer != null) {
                BluetoothGattCharacteristic n = characteristic((String) answer[0]);
                n.setValue((byte[]) answer[1]);
                binder.execute(() -> app.onCharacteristicChanged(g, n));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            requests.add("N " + id(d.getCharacteristic()));
            binder.execute(() -> app.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            binder.execute(() -> app.onCharacteristicChanged(g, c));
        }
    }
}
