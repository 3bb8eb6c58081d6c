/*
 * Process-wide registry of paired devices keyed by MAC address, filled by register and read
 * through copies. A later registration with the same address replaces the earlier entry.
 */
package app.bluetooth2;

import kotlin.jvm.internal.Intrinsics;

import com.draratro.promobile.ccpmobile.common.data.classes.DataListJsonBase;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class PairedDeviceRegistry extends DataListJsonBase {

    public static final PairedDeviceRegistry INSTANCE = new PairedDeviceRegistry();
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(PairedDeviceRegistry.class);
    private static JSONObject map = new JSONObject();
    /**
     * Keeps insertion order, but snapshot copies into a HashMap, so callers receive no ordering.
     */
    private static Map<String, BluetoothPairedDevice> devices = new LinkedHashMap<>();

    private PairedDeviceRegistry() {
    }

    public static final void register(BluetoothPairedDevice device) {
        Intrinsics.checkNotNullParameter(device, "device");
        logger.debug("add paired map MacAddress = " + device.getMacAddress() + ", FriendlyName = " + device.getFriendlyName() + ", Mtu = " + device.getMtu());
        devices.put(device.getMacAddress(), device);
    }

    /**
     * Returns a new map, so callers can change it without affecting the registry; the device
     * objects themselves are shared with it.
     */
    public static final Map<String, BluetoothPairedDevice> snapshot() {
        Map<String, BluetoothPairedDevice> devicesCopy = new HashMap<>();
        devicesCopy.putAll(devices);
        return devicesCopy;
    }

    public static final boolean hasNoDevices() {
        return devices.isEmpty();
    }

}
