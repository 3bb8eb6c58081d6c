/*
 * Runs a background thread that classifies the device's local network as USB tethering, Wi-Fi
 * tethering, Wi-Fi, Ethernet or NONE, and keeps the last result. getCurrentInterface does the
 * classification over the interfaces that getPrivateNetworkInterface returns, which are those with
 * an IPv4 site-local address and a name that isDisableName does not reject. The thread's loop
 * checks every ten seconds whether the classification differs from the stored status and, if so,
 * calls refresh. refresh stores the new status and returns the old and new values. init must run
 * before getInstance returns anything but null, and the stored status is read and written under
 * the class lock.
 */
package com.draratro.promobile.ccpmobile.task.module.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Process;

import com.draratro.promobile.ccpmobile.common.data.classes.NetworkInterfaceStatus;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final class NetworkInterfaceManager extends Thread {

    private static final Logger log = LoggerFactory.getLogger(NetworkInterfaceManager.class);
    /**
     * Null until init runs; each later init call replaces it with a newly started instance.
     */
    private static NetworkInterfaceManager instance;
    private final Context mContext;
    private final WifiManager mWifiManager;
    private final ConnectivityManager mConnectivityManager;
    /**
     * Starts as NONE and is replaced only inside refresh, under the NetworkInterfaceManager class
     * lock.
     */
    private NetworkInterfaceStatus mNetworkInterfaceStatus;

    /**
     * Classifies by priority: a set tethering.address property wins outright, then a USB-style
     * interface, then Wi-Fi tethering or Wi-Fi, then Ethernet. Any exception, including one from
     * the property path, logs a warning, unbinds the process network and yields NONE with a null
     * interface, so the interface is null whenever the status is NONE.
     */
    private NetworkInterfaceData getCurrentInterface() {
        NetworkInterface matchIf = null;
        NetworkInterfaceStatus status = NetworkInterfaceStatus.NONE;
        try {
            // The setting "tethering.address" names the USB tethering interface by its address.
            if (System.getProperty("tethering.address") != null) {
                // NetworkInterface.getByInetAddress returns null when no interface holds the
                // address, which gives USB_TETHERING with a null interface.
                return new NetworkInterfaceData(NetworkInterfaceStatus.USB_TETHERING, NetworkInterface.getByInetAddress(NetworkUtils.getTetheringAddress()));
            }
            NetworkInterface[] ifs = getPrivateNetworkInterface();
            // The loop does not break, so when several interfaces match, the last one wins; for
            // example, rndis0 followed by usb0 picks usb0.
            for (NetworkInterface iface : ifs) {
                if (iface.getName().matches("^(rndis[0-9]|usb[0-9]|ncm[0-9])$")) {
                    status = NetworkInterfaceStatus.USB_TETHERING;
                    matchIf = iface;
                }
            }
            if (NetworkInterfaceStatus.NONE.equals(status) && ifs.length > 0) {
                // With the access point enabled, the first candidate not named wlan0 is taken.
                // wlan0 is used only when every candidate has that name.
                if (isWifiTethering()) {
                    for (NetworkInterface iface : ifs) {
                        if (!"wlan0".equals(iface.getName())) {
                            status = NetworkInterfaceStatus.WIFI_TETHERING;
                            matchIf = iface;
                            break;
                        }
                    }
                    if (matchIf == null) {
                        for (NetworkInterface iface : ifs) {
                            if ("wlan0".equals(iface.getName())) {
                                status = NetworkInterfaceStatus.WIFI_TETHERING;
                                matchIf = iface;
                                break;
                            }
                        }
                    }
                } else {
                    // Without the access point, only wlan0 counts as Wi-Fi. Other candidates leave
                    // the status NONE here and can still match Ethernet below.
                    for (NetworkInterface iface : ifs) {
                        if ("wlan0".equals(iface.getName())) {
                            status = NetworkInterfaceStatus.WIFI;
                            matchIf = iface;
                            break;
                        }
                    }
                }
            }
            // Like the USB loop, this takes the last eth interface with a single digit, such as
            // eth1 over eth0 when both are present.
            if (NetworkInterfaceStatus.NONE.equals(status) && ifs.length > 0) {
                for (NetworkInterface iface : ifs) {
                    if (iface.getName().matches("^eth[0-9]$")) {
                        status = NetworkInterfaceStatus.ETHERNET;
                        matchIf = iface;
                    }
                }
            }
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
            NetworkUtils.unbindProcessNetwork(mContext.getApplicationContext());
            status = NetworkInterfaceStatus.NONE;
            matchIf = null;
        }
        return new NetworkInterfaceData(status, matchIf);
    }

    public static NetworkInterfaceManager getInstance() {
        return instance;
    }

    /**
     * Adds each interface once, through the break, as soon as one of its addresses is IPv4
     * site-local (10/8, 172.16/12 or 192.168/16). An empty or disabled name fails the loop
     * condition before any address is read, so that interface is skipped. An interface without
     * addresses is never added, and a null enumeration gives an empty array.
     */
    private NetworkInterface[] getPrivateNetworkInterface() throws SocketException {
        List<NetworkInterface> interfaceList = new ArrayList<>();
        for (Enumeration<NetworkInterface> netifList = NetworkInterface.getNetworkInterfaces();
             netifList != null && netifList.hasMoreElements(); ) {
            NetworkInterface netif = netifList.nextElement();

            for (Enumeration<InetAddress> addressList = netif.getInetAddresses();
                 addressList.hasMoreElements()
                         && !(StringUtils.isNullOrEmpty(netif.getName())
                         || isDisableName(netif.getName()));
            ) {
                InetAddress addr = addressList.nextElement();
                if (addr instanceof Inet4Address && ((Inet4Address) addr).isSiteLocalAddress()) {
                    interfaceList.add(netif);
                    break;
                }
            }
        }
        return interfaceList.toArray(new NetworkInterface[0]);
    }

    public static void init(Context context) {
        instance = new NetworkInterfaceManager(context);
        instance.start();
    }

    /**
     * Compares only the status and not the interface, so a switch between two interfaces of the
     * same kind does not count as a change.
     */
    private boolean isChangeNetworkInterfaceStatus() {
        synchronized (NetworkInterfaceManager.class) {
            return mNetworkInterfaceStatus != getCurrentInterface().getStatus();
        }
    }

    /**
     * Rejects names that contain rmnet, or oem followed by a digit, anywhere in the name; for
     * example, rmnet_data0 and oem1x are both rejected.
     */
    private boolean isDisableName(String name) {
        String[] disableNameFormat = new String[]{
                ".*rmnet.*",
                ".*oem[0-9].*",
        };

        for (String disableName : disableNameFormat) {
            if (name.matches(disableName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the classified status differs from the stored one. The Wi-Fi check
     * that follows changes only the log message.
     */
    private boolean isRefresh() {
        if (isChangeNetworkInterfaceStatus()) {
            log.debug("isRefresh ChangeNetworkInterfaceStatus!,true");
            return true;
        }

        if (!isWifi()) {
            log.debug("isRefresh not Wifi,false");
            return false;
        }
        log.debug("isRefresh ,false");
        return false;
    }

    private boolean isWifi() {
        return getCurrentInterface().getStatus() == NetworkInterfaceStatus.WIFI;
    }

    /**
     * Calls isWifiApEnabled by reflection and counts the result as true only if its string form is
     * "true". Any failure, such as a missing method, is logged as an error and treated as false.
     */
    private boolean isWifiTethering() {
        try {
            Method method = mWifiManager.getClass().getMethod("isWifiApEnabled");
            return method.invoke(mWifiManager).toString().equals("true");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Private, so the only way to get an instance is through init. Both system services are taken
     * from the application context.
     */
    private NetworkInterfaceManager(Context context) {
        mContext = context;
        mNetworkInterfaceStatus = NetworkInterfaceStatus.NONE;

        mWifiManager = (WifiManager) mContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) mContext.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public NetworkInterfaceStatus getCurrentStatus() {
        synchronized (NetworkInterfaceManager.class) {
            return mNetworkInterfaceStatus;
        }
    }

    /**
     * If the status drops from a known value to NONE, the process network is unbound and
     * classification runs once more, so NONE is stored only if it is still found after unbinding.
     * A null status keeps the stored one. For example, a move from WIFI to ETHERNET returns a
     * changed result and unbinds the process network again, while NONE to NONE returns an
     * unchanged result.
     */
    public NetworkInterfaceRefreshData refresh() {
        log.debug(" refresh  refresh");
        synchronized (NetworkInterfaceManager.class) {
            NetworkInterfaceStatus previousInterfaceStatus = mNetworkInterfaceStatus;
            NetworkInterfaceData data = getCurrentInterface();
            if (!NetworkInterfaceStatus.NONE.equals(previousInterfaceStatus)
                    && NetworkInterfaceStatus.NONE.equals(data.getStatus())) {
                NetworkUtils.unbindProcessNetwork(mContext.getApplicationContext());
                data = getCurrentInterface();
            }
            mNetworkInterfaceStatus = data.getStatus() != null ?
                    data.getStatus() : mNetworkInterfaceStatus;

            NetworkInterfaceRefreshData returnData = new NetworkInterfaceRefreshData(
                    previousInterfaceStatus, mNetworkInterfaceStatus, data.getInterface());
            if (returnData.isNetworkInterfaceStatusChanged()) {
                log.info("NetworkInterface Changed "
                        + returnData.getPreviousStatus()
                        + " -> " + returnData.getCurrentStatus());
                if (returnData.isNetworkInterfaceStatusChanged()) {
                    NetworkUtils.unbindProcessNetwork(mContext.getApplicationContext());
                }
            }
            return returnData;
        }
    }

    /**
     * Lowers its own priority to background and refreshes once at start, then polls every ten
     * seconds. An interrupt during sleep ends the loop with a warning. An interrupt flag set
     * outside sleep stops the loop at the next check.
     */
    @Override
    @SuppressWarnings("BusyWait")
    public void run() {
        super.run();

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        refresh();
        log.info("NetworkInterface=" + getCurrentStatus());
        try {
            while (!isInterrupted()) {
                if (isRefresh()) {
                    refresh();
                }
                Thread.sleep(10000L);
            }
        } catch (InterruptedException e) {
            log.warn(e.getMessage(), e);
        }
    }

    /**
     * Pairs a classification status with the interface that produced it; the interface may be
     * null.
     */
    private static class NetworkInterfaceData {
        private NetworkInterfaceStatus mStatus;

        private NetworkInterface mInterface;

        public NetworkInterfaceData(NetworkInterfaceStatus mStatus, NetworkInterface mInterface) {
            this.mStatus = mStatus;
            this.mInterface = mInterface;
        }

        protected boolean canEqual(Object other) {
            return other instanceof NetworkInterfaceManager.NetworkInterfaceData;
        }

        /**
         * Equal when both status and interface are equal, with a null field equal only to null.
         * hashCode combines the same two fields, so equal objects hash alike.
         */
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof NetworkInterfaceManager.NetworkInterfaceData)) return false;
            NetworkInterfaceManager.NetworkInterfaceData other = (NetworkInterfaceManager.NetworkInterfaceData) o;
            if (!other.canEqual((Object) this)) return false;
            Object this$mStatus = this.getStatus(), other$mStatus = other.getStatus();
            if (this$mStatus == null ? other$mStatus != null : !this$mStatus.equals(other$mStatus)) return false;
            Object this$mInterface = this.getInterface(), other$mInterface = other.getInterface();
            if (this$mInterface == null ? other$mInterface != null : !this$mInterface.equals(other$mInterface))
                return false;
            return true;
        }

        public NetworkInterface getInterface() {
            return this.mInterface;
        }

        public NetworkInterfaceStatus getStatus() {
            return this.mStatus;
        }

        public int hashCode() {
            int PRIME = 59;
            int result = 1;
            Object $mStatus = this.getStatus();
            result = result * PRIME + ($mStatus == null ? 43 : $mStatus.hashCode());
            Object $mInterface = this.getInterface();
            result = result * PRIME + ($mInterface == null ? 43 : $mInterface.hashCode());
            return result;
        }

        public String toString() {
            return "NetworkInterfaceManager.NetworkInterfaceData(mStatus=" + this.getStatus() + ", mInterface=" + this.getInterface() + ")";
        }
    }
}
