/*
 * Finds and advertises devices on the local network with Android network service discovery, and
 * keeps lists of the devices it knows about. startSearch takes a Wi-Fi multicast lock and browses
 * one service type, chosen by the search mode. Each found or lost service is resolved, and the
 * resolver then adds it to or removes it from distributorDevices, or for the sender search records
 * the host of an allowed model. A second, separately fed list of forwarder devices and a static
 * map of their fail statuses support the transfer-count figure. Changes are announced as
 * NotificationManager2 messages, and the single instance is built lazily through a holder class.
 */
package discovery;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.SearchMode;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationMessage;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;

import forwarder.ForwarderDevice;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeviceDiscoveryManager {
    private NsdManager nsdManager = null;
    /**
     * Kept by InetAddress: at most one entry per host, whose port is updated on rediscovery. The
     * getter returns this list itself.
     */
    private volatile ArrayList distributorDevices;
    private WifiManager.MulticastLock multicastLock = null;
    private SearchMode searchMode;
    private ForwarderDevice registeredDevice = null;
    private boolean searching = false;
    private static final Logger log = LoggerFactory.getLogger(DeviceDiscoveryManager.class);
    private NsdManager.DiscoveryListener discoveryListener;
    private volatile ArrayList forwarderDevices;
    /**
     * Values of the "modelname" service attribute whose hosts are accepted during a sender search.
     */
    private static final String[] modelNames = new String[]{"Model_1", "Model_2", "Model_3", "smft"};
    /**
     * Static and wrapped with Collections.synchronizedMap, keyed by forwarder IP address;
     * addFailStatus also locks the map itself while it writes.
     */
    private static final Map forwarderFailStatus = Collections.synchronizedMap(new HashMap());
    /**
     * Host addresses of accepted senders, appended without a duplicate check; nothing in this
     * class removes them.
     */
    private ArrayList hostAddresses = new ArrayList();
    /**
     * Chooses the reconnect notification name when distributors are added or removed; clearing the
     * list always uses the normal name.
     */
    private boolean reconnecting;
    private RegistrationListener registrationListener;

    private class DiscoveryHandler implements NsdManager.DiscoveryListener {
        @Override
        public void onDiscoveryStopped(String serviceType) {
            DeviceDiscoveryManager.log.debug("OnDiscoveryStopped.");
            // Stopping discovery empties the distributor list only in distributor mode; in sender
            // mode the list is left as it is.
            if (SearchMode.SEARCH_MODE_DISTRIBUTOR == DeviceDiscoveryManager.this.searchMode) {
                clearDistributorDeviceList();
            }
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            DeviceDiscoveryManager.log.debug("OnServiceFound.");
            // A new resolver is created for each found service, so every resolve call gets its own
            // listener.
            DeviceDiscoveryManager.this.nsdManager.resolveService(serviceInfo, new ServiceFoundResolver());
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            DeviceDiscoveryManager.log.debug("OnServiceLost.");
            // The lost service is resolved again to get its host address, because removal matches
            // entries by address, not by name.
            DeviceDiscoveryManager.this.nsdManager.resolveService(serviceInfo, new ServiceLostResolver());
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
        }
    }

    private static abstract class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, that is on the first getInstance call; the
         * JVM runs the static initializer once, so one instance exists without explicit locking.
         */
        private final static DeviceDiscoveryManager instance;

        static {
            instance = new DeviceDiscoveryManager();
        }

        private static DeviceDiscoveryManager getInstance() {
            return instance;
        }
    }

    private class RegistrationListener implements NsdManager.RegistrationListener {
        @Override
        public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        }

        @Override
        public void onServiceRegistered(NsdServiceInfo serviceInfo) {
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            // Clearing the registered device lets registerDevice advertise a device again.
            DeviceDiscoveryManager.this.registeredDevice = null;
        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        }
    }

    private class ServiceFoundResolver implements NsdManager.ResolveListener {
        @Override
        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            DeviceDiscoveryManager.log.debug("OnServiceResolved. errorCode = " + errorCode);
        }
        @Override
        public void onServiceResolved(NsdServiceInfo resolvedServiceInfo) {
            DeviceDiscoveryManager.log.debug("OnServiceResolved.");
            // A result is used only when both the current mode and the resolved service type
            // match; any other pair is ignored.
            if (SearchMode.SEARCH_MODE_DISTRIBUTOR == DeviceDiscoveryManager.this.searchMode
                    && resolvedServiceInfo.getServiceType().contains("_smafit_dist._tcp")) {
                String serviceName = resolvedServiceInfo.getServiceName();
                int port = resolvedServiceInfo.getPort();
                addDistributorDeviceList(serviceName, resolvedServiceInfo.getHost(), port);
            } else if (SearchMode.SEARCH_MODE_SENDER == DeviceDiscoveryManager.this.searchMode
                    && resolvedServiceInfo.getServiceType().contains("_mdc._tcp")) {
                addAllowedHost(resolvedServiceInfo);
            }
        }
    }

    private class ServiceLostResolver implements NsdManager.ResolveListener {
        @Override
        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            DeviceDiscoveryManager.log.debug("onResolveFailed. errorCode = " + errorCode);
        }
        @Override
        public void onServiceResolved(NsdServiceInfo resolvedServiceInfo) {
            DeviceDiscoveryManager.log.debug("onServiceResolved.");
            // A lost distributor is removed from the list
            if (SearchMode.SEARCH_MODE_DISTRIBUTOR == DeviceDiscoveryManager.this.searchMode
                    && resolvedServiceInfo.getServiceType().contains("_smafit_dist._tcp")) {
                String serviceName = resolvedServiceInfo.getServiceName();
                int port = resolvedServiceInfo.getPort();
                removeDistributorDeviceList(serviceName, resolvedServiceInfo.getHost(), port);
            }
        }
    }

    private void addAllowedHost(NsdServiceInfo serviceInfo) {
        log.debug("setAllowedIpList.");
        // Attributes are the service's TXT record entries, each value kept as raw bytes.
        Map attributeMap = serviceInfo.getAttributes();
        if (attributeMap != null) {
            byte[] dicModelName = (byte[]) attributeMap.get("modelname");
            if (dicModelName != null) {
                // Decodes the bytes with the platform default charset; for example "smft" matches
                // the last entry of modelNames, and the host address is stored.
                String modelName = new String(dicModelName);
                log.debug("ModelName=" + modelName);
                if (Arrays.asList(modelNames).contains(modelName)) {
                    String hostAddress = serviceInfo.getHost().getHostAddress();
                    this.hostAddresses.add(hostAddress);
                    log.debug("hostAddress=" + hostAddress);
                }
            }
        }
    }

    private synchronized void addDistributorDeviceList(String serviceName, InetAddress inetAddress, int port) {
        log.debug("addDistributorDeviceList.");
        ArrayList devices;
        // In any other mode the lookup and add use a fresh local list that is then dropped, so
        // distributorDevices stays unchanged, though the update notice is still sent.
        if (SearchMode.SEARCH_MODE_DISTRIBUTOR == searchMode) {
            devices = distributorDevices;
        } else {
            devices = new ArrayList();
        }

        for (ForwarderDevice inet : (ArrayList<ForwarderDevice>) devices) {
            InetAddress sdInet = inet.getInetAddress();
            // An entry already known for this host only gets its port updated, and the method
            // returns without sending a notice.
            if (sdInet != null && sdInet.equals(inetAddress)) {
                inet.setPort(port);
                return;
            }
        }
        devices.add(new ForwarderDevice(serviceName, inetAddress.getHostAddress(), port));
        notifyDistributorDeviceListUpdated(reconnecting);
    }

    /**
     * Locks on the class and then, through addFailStatus, on the instance, so it can be called
     * without holding a reference to the manager.
     */
    public static synchronized void addForwarderFailStatus(String forwarderAddress, StoragePaths.ForwarderFailStatus status) {
        DeviceDiscoveryManager.getInstance().addFailStatus(forwarderAddress, status);
    }

    private synchronized void clearDistributorDeviceList() {
        log.debug("clearDistributorDeviceList.");
        // Sends the normal update name even while reconnecting.
        distributorDevices.clear();
        notifyDistributorDeviceListUpdated(false);
    }

    /**
     * Advertised under the distributor service type. A device without an InetAddress is neither
     * registered nor stored.
     */
    private void registerService(ForwarderDevice device) {
        log.debug("Add service.");
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(device.getName());
        serviceInfo.setServiceType("_smafit_dist._tcp");
        serviceInfo.setPort(device.getPort());
        InetAddress inet = device.getInetAddress();
        // registeredDevice is set before registerService is called, so a second registerDevice
        // call made before the callback arrives does nothing.
        if (inet != null) {
            serviceInfo.setHost(inet);
            registeredDevice = device;
            nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
        }
    }

    private synchronized void removeDistributorDeviceList(String serviceName, InetAddress inetAddress, int port) {
        log.debug("removeDistributorDeviceList.");
        ArrayList devices;
        if (SearchMode.SEARCH_MODE_DISTRIBUTOR == searchMode) {
            devices = distributorDevices;
        } else {
            devices = new ArrayList();
        }
        // i follows the iterator's position so the match can be removed by index.
        int i = 0;
        Iterator it = devices.iterator();
        while (it.hasNext()) {
            InetAddress sdInet = ((ForwarderDevice) it.next()).getInetAddress();
            if (sdInet != null && sdInet.equals(inetAddress)) {
                // Removing through the list while iterating is allowed here only because the
                // method returns right after, before the iterator is used again.
                devices.remove(i);
                notifyDistributorDeviceListUpdated(reconnecting);
                return;
            }
            i++;
        }
    }

    private void startDistributorSearch() {
        log.debug("Search Distributor.");
        searching = true;
        // A new listener for each search; stopServiceDiscovery must later be given this same
        // object, which is why it is kept in a field.
        this.discoveryListener = new DiscoveryHandler();
        this.nsdManager.discoverServices("_smafit_dist._tcp", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    private void startSenderSearch() {
        log.debug("Search Sender.");
        searching = true;
        this.discoveryListener = new DiscoveryHandler();
        this.nsdManager.discoverServices("_mdc._tcp", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    private void stopDistributorSearch() {
        log.debug("Stop searching Distributor.");
        searching = false;
        this.nsdManager.stopServiceDiscovery(discoveryListener);
    }

    private void stopSenderSearch() {
        searching = false;
        this.nsdManager.stopServiceDiscovery(discoveryListener);
    }

    private void unregisterService() {
        log.debug("Remove service.");
        this.nsdManager.unregisterService(registrationListener);
    }

    private DeviceDiscoveryManager() {
        registrationListener = new RegistrationListener();
        reconnecting = false;
        // "servicediscovery" is the Android system service name for NsdManager; BaseApplication
        // must already exist when the instance is first built.
        nsdManager = (NsdManager) BaseApplication.getInstance().getSystemService("servicediscovery");
        this.distributorDevices = new ArrayList();
        this.forwarderDevices = new ArrayList();
        log.debug("Device Discovery constructor.");
    }

    public static DeviceDiscoveryManager getInstance() {
        return DeviceDiscoveryManager.InstanceHolder.getInstance();
    }

    /**
     * Tells the listeners that the distributor list changed, under the reconnect name while reconnecting.
     */
    private static void notifyDistributorDeviceListUpdated(boolean reconnect) {
        // Uses the reconnect name when reconnect is true, else the normal one; the message key and
        // value are the same either way.
        NotificationMessage notificationMessage = new NotificationMessage(reconnect
                ? "NOTIFICATION_NAME_DEVICE_DISCOVERY_RECONNECT" : "NOTIFICATION_NAME_DEVICE_DISCOVERY");
        notificationMessage.putObject(
                "NOTIFICATION_MSGKEY_DEVICE_DISCOVERY",
                "NOTIFICATION_MSG_UPDATE_DISTRIBUTOR_DEVICE_LIST");
        NotificationManager2.getInstance().send(notificationMessage);
    }

    private static void notifyForwarderFailStatusUpdated() {
        NotificationMessage notificationMessage = new NotificationMessage("NOTIFICATION_NAME_DEVICE_DISCOVERY");
        notificationMessage.putObject(
                "NOTIFICATION_MSGKEY_DEVICE_DISCOVERY",
                "NOTIFICATION_MSG_UPDATE_FORWARDER_FAIL_STATUS");
        NotificationManager2.getInstance().send(notificationMessage);
    }

    public void enableReconnect() {
        if (!reconnecting) {
            reconnecting = true;
        }
    }

    public void disableReconnect() {
        if (reconnecting) {
            reconnecting = false;
        }
    }

    public void startSearch(SearchMode modeT) {
        log.debug("Search device start.");
        // A search already running blocks a new one, even one in another mode; stopSearch must be
        // called first.
        if (!searching) {
            WifiManager wifiManager = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService("wifi");
            // Android Wi-Fi drops multicast packets unless a multicast lock is held, and service
            // discovery depends on them; a new lock is created for each search.
            this.multicastLock = wifiManager.createMulticastLock("multicastLock");
            this.multicastLock.acquire();
            this.searchMode = modeT;
            if (SearchMode.SEARCH_MODE_DISTRIBUTOR == this.searchMode) {
                startDistributorSearch();
            } else if (SearchMode.SEARCH_MODE_SENDER == this.searchMode) {
                startSenderSearch();
            }
        }
    }

    public void stopSearch() {
        log.debug("Stop searching device.");
        if (searching) {
            if (SearchMode.SEARCH_MODE_DISTRIBUTOR == this.searchMode) {
                stopDistributorSearch();
            } else if (SearchMode.SEARCH_MODE_SENDER == this.searchMode) {
                stopSenderSearch();
            }
            // The lock is released only on this path, after discovery has been stopped for the
            // current mode.
            this.multicastLock.release();
            this.multicastLock = null;
        }
    }

    public void registerDevice(ForwarderDevice device) {
        log.debug("Register device.");
        // Only one device is advertised at a time; further calls are ignored until the
        // unregistration callback clears registeredDevice.
        if (null == registeredDevice) {
            registerService(device);
        }
    }

    public void unregister() {
        log.debug("UnRegister device.");
        if (registeredDevice != null) {
            unregisterService();
        }
    }

    public synchronized void addFailStatus(String address, StoragePaths.ForwarderFailStatus failStatus) {
        log.debug("addFailStatus: forwarderAddress:" + address + " status=" + failStatus);
        // A status is stored only for an address present in forwarderDevices; for any other
        // address nothing is recorded and no notice is sent.
        for (ForwarderDevice device : (ArrayList<ForwarderDevice>)forwarderDevices) {
            if (device.getIpAddress().equals(address)) {
                Map map = DeviceDiscoveryManager.forwarderFailStatus;
                synchronized (map) {
                    map.put(address, failStatus);
                    log.debug("addFailStatus: forwarderFailStatusDic:" + map);
                    DeviceDiscoveryManager.notifyForwarderFailStatusUpdated();
                    // Stops at the first matching address, so one status and one notice per call.
                    break;
                }
            }
        }
    }

    public synchronized void addForwarderDevice(String name, String address) {
        log.debug("addForwarderDeviceList: address:" + address + " deviceName:" + name);
        // An existing entry for the same address is replaced, and its fail status is dropped, so a
        // re-added forwarder starts without a failure.
        for (ForwarderDevice forwarderDevice : (ArrayList<ForwarderDevice>) forwarderDevices) {
            if (forwarderDevice.getIpAddress().equals(address)) {
                forwarderDevices.remove(forwarderDevice);
                if (forwarderFailStatus.containsKey(address)) {
                    removeForwarderFailStatus(address);
                }
                // Breaking right after remove ends the for-each loop before its iterator can see
                // the changed list.
                break;
            }
        }

        // Added with port 0, and the list notice is sent whether or not an old entry was replaced.
        forwarderDevices.add(new ForwarderDevice(name, address, 0));
        NotificationMessage notificationMessage = new NotificationMessage("NOTIFICATION_NAME_DEVICE_DISCOVERY");
        notificationMessage.putObject(
                "NOTIFICATION_MSGKEY_DEVICE_DISCOVERY",
                "NOTIFICATION_MSG_UPDATE_FORWARDER_DEVICE_LIST");
        NotificationManager2.getInstance().send(notificationMessage);
    }

    public synchronized void clearForwarderDevices() {
        forwarderDevices.clear();
        // Clears the fail-status map too, but sends only the device-list notice.
        forwarderFailStatus.clear();
        NotificationMessage notificationMessage = new NotificationMessage("NOTIFICATION_NAME_DEVICE_DISCOVERY");
        notificationMessage.putObject(
                "NOTIFICATION_MSGKEY_DEVICE_DISCOVERY",
                "NOTIFICATION_MSG_UPDATE_FORWARDER_DEVICE_LIST");
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * The lock covers only the read; callers get the list itself and see later changes.
     */
    public synchronized ArrayList getDistributorDevices() {
        return distributorDevices;
    }

    public synchronized ArrayList getForwarderDevices() {
        return forwarderDevices;
    }

    public synchronized Map getForwarderFailStatus() {
        return forwarderFailStatus;
    }

    public synchronized int getTransferDeviceCount() {
        log.debug("getTransferDeviceCount: forwarderDeviceList:" +
                forwarderDevices +
                " forwarderFailStatusDic:" +
                forwarderFailStatus);
        // For example 3 forwarders with 1 recorded failure give (3 + 1) - 1 = 3.
        int deviceCount = (forwarderDevices.size() + 1) - forwarderFailStatus.size();
        log.debug("getTransferDeviceCount: deviceCount:" + deviceCount);
        return deviceCount;
    }

    public synchronized void removeForwarderDevice(String address) {
        log.debug("removeForwarderDeviceList: " + address);
        for (ForwarderDevice forwarderDevice : (ArrayList<ForwarderDevice>) forwarderDevices) {
            if (forwarderDevice.getIpAddress().equals(address)) {
                forwarderDevices.remove(forwarderDevice);
                Map map = DeviceDiscoveryManager.forwarderFailStatus;
                if (map.containsKey(address)) {
                    removeForwarderFailStatus(address);
                }
                log.debug("removeForwarderDeviceList: forwarderDeviceList=" + forwarderDevices + " forwarderFailStatusDic=" + map);
                break;
            }
        }

        // The notice is sent even when no device had this address.
        NotificationMessage notificationMessage = new NotificationMessage("NOTIFICATION_NAME_DEVICE_DISCOVERY");
        notificationMessage.putObject(
                "NOTIFICATION_MSGKEY_DEVICE_DISCOVERY",
                "NOTIFICATION_MSG_UPDATE_FORWARDER_DEVICE_LIST");
        NotificationManager2.getInstance().send(notificationMessage);
    }

    public synchronized void removeForwarderFailStatus(String address) {
        log.debug("removeForwarderFailStatus: address:" + address + " forwarderFailStatusDic:" + forwarderFailStatus);
        // A notice is sent only when a status was actually removed.
        if (forwarderFailStatus.containsKey(address)) {
            forwarderFailStatus.remove(address);
            notifyForwarderFailStatusUpdated();
        }
    }
}
