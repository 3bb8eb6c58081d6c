/*
 * Reads the device's network interfaces through java.net, either to log them or to pick one IPv4
 * address by matching interface display names against fixed lists (WLAN/Ethernet/AP, Wi-Fi only,
 * or USB tethering). It also asks Android system services whether the process is bound to a
 * network, whether the SIM is ready and whether the hotspot is on. Each helper is static and
 * independent, and the only shared state is the logger. The address lookups return null when
 * nothing matches, except getWlanAddress, which falls back to the last address it read.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import org.slf4j.LoggerFactory;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * NetworkUtils に関連する機能を提供するクラス。
 */
public abstract class NetworkUtils {

    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(NetworkUtils.class);

    /**
     * ネットワークインターフェースをログ出力する。
     */
    public static void logNetworkInterfaces() {
        try {
            // getNetworkInterfaces can return null when no interface is found, so the null check
            // stops the loop from dereferencing it.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                Enumeration<InetAddress> inetAddresses;
                InetAddress inetAddress;
                Inet4Address inet4Address;
                NetworkInterface networkInterface;
                while (networkInterfaces.hasMoreElements()) {
                    // Reset for each interface so that an address found on an earlier interface is
                    // never logged under a later one.
                    inet4Address = null;
                    networkInterface = networkInterfaces.nextElement();
                    String interfaceName = networkInterface.getName();
                    inetAddresses = networkInterface.getInetAddresses();
                    // Only the first IPv4 address of each interface is kept; an interface with
                    // only IPv6 addresses is logged by name alone.
                    while (inetAddresses.hasMoreElements()) {
                        inetAddress = inetAddresses.nextElement();
                        if (inetAddress instanceof Inet4Address) {
                            inet4Address = (Inet4Address) inetAddress;
                            break;
                        }
                    }
                    logger.info("Network Interface name=" + interfaceName +
                            (inet4Address != null ? " address=" + inet4Address.getHostAddress() : ""));
                }
            }
        } catch (SocketException e) {
            // Failures are only logged, so callers never see a SocketException from this method.
            logger.warn(e.getMessage(), e);
        }
    }

    /**
     * 強制的にバインドしているネットワークのバインドを解除する。
     *
     * @param context コンテキスト
     */
    public static void unbindProcessNetwork(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The binding is cleared only when one exists; passing null to bindProcessToNetwork
        // returns the process to the system's default routing.
        if (conMan.getBoundNetworkForProcess() != null) {
            conMan.bindProcessToNetwork(null);
        }
    }

    /**
     * WLANアドレスを返す。
     *
     * @return WLANアドレス
     */
    public static InetAddress getWlanAddress() {
        InetAddress retAddress = null;

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                OUTER:
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        // 該当するアドレスが無い場合は最後に取得したアドレスを返す
                        retAddress = address;
                        if (!address.isLoopbackAddress()) {
                            // These are substring matches on the display name; both a matching
                            // name and an IPv4 address are needed before the search stops.
                            if (networkInterface.getDisplayName().contains("wlan0") ||
                                    networkInterface.getDisplayName().contains("wlan1") ||
                                    networkInterface.getDisplayName().contains("eth0") ||
                                    networkInterface.getDisplayName().contains("ap0")) {
                                if (address instanceof Inet4Address) {
                                    // Leaving both loops here keeps retAddress set to this
                                    // matching IPv4 address.
                                    break OUTER;
                                }
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return retAddress;
    }

    /**
     * テザリングのアドレスを返す
     *
     * @return テザリングのアドレス
     */
    public static InetAddress getTetheringAddress() {
        InetAddress retAddress = null;
        // The setting "tethering.address" names the tethering address where the device has no such interface.
        if (System.getProperty("tethering.address") != null) {
            // The property must hold a numeric IP literal, since parseNumericAddress rejects host
            // names with IllegalArgumentException; when the property is set, no interface is
            // scanned.
            return android.net.InetAddresses.parseNumericAddress(System.getProperty("tethering.address"));
        }

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                OUTER:
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        if (!address.isLoopbackAddress()) {
                            // Unlike getWlanAddress, retAddress is assigned only on a match, so
                            // the result is null when no USB tethering interface has an IPv4
                            // address.
                            if (networkInterface.getDisplayName().contains("rndis0") ||
                                    networkInterface.getDisplayName().contains("usb0") ||
                                    networkInterface.getDisplayName().contains("ncm0")) {
                                if (address instanceof Inet4Address) {
                                    retAddress = address;
                                    break OUTER;
                                }
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return retAddress;
    }

    /**
     * 外向き用の WLANアドレスを返す。（WiFiアドレスであることを保証してくれるものではないことに注意）
     *
     * @return WLANアドレス
     */
    public static InetAddress getWifiAddress() {
        InetAddress retAddress = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                OUTER:
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkinterface = interfaces.nextElement();
                    Enumeration<InetAddress> addresses = networkinterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        if (!address.isLoopbackAddress()) {
                            // Only wlan0 and wlan1 count here; eth0 and ap0, which getWlanAddress
                            // accepts, are ignored.
                            if (networkinterface.getDisplayName().contains("wlan0") ||
                                    networkinterface.getDisplayName().contains("wlan1")) {
                                if (address instanceof Inet4Address) {
                                    retAddress = address;
                                    break OUTER;
                                }
                            }
                        }
                    }
                }
            }

        } catch (SocketException e) {
            e.printStackTrace();
        }

        return retAddress;
    }

    /**
     * Returns true only when a TelephonyManager is available and the SIM state is READY; a
     * missing, locked or not-yet-ready SIM gives false. It uses the application context, so
     * callers need no Context of their own.
     */
    public static boolean isSimInserted() {
        logger.info("isInsertingSim");
        Context context = BaseApplication.getContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * テザリングのON/OFFを取得
     */
    public static boolean isTetheringOn (Context context) {
        logger.info("isTetheringOn");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean on;
        try {
            // The hotspot state is read by calling isWifiApEnabled through reflection; any
            // failure, such as a missing method, denied access or a null result, falls through to
            // the catch and yields false.
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            // The invoked result is compared by its string form, so only a value printing as
            // "true" counts as on.
            on = method.invoke(wifiManager).toString().equals("true");
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            on = false;
        }
        logger.info("isTetheringOn return : " + on);
        return on;
    }
}
