/*
 * Discovers cameras on one network interface with SSDP. run multicasts an M-SEARCH request several
 * times from the interface's first IPv4 address, while a UdpReceiver hands each reply to
 * SsdpReceiverListener, which records the reply's LOCATION URL per sender IP. After sending, run
 * closes the socket and loads each recorded device description. It adds PTP-IP or Mexi devices to
 * the shared result list, then counts down the latch. The listener and run share the response map,
 * so both take its lock.
 */
package com.draratro.promobile.ccpmobile.task.module.device;

import app.devicedesc.DeviceDescription;

import android.content.Context;

import com.draratro.promobile.ccpmobile.common.data.classes.SearchResultData;
import com.draratro.promobile.ccpmobile.common.managers.ApiVersionChecker;
import com.draratro.promobile.ccpmobile.common.utilities.UdpReceiver;
import com.draratro.promobile.ccpmobile.common.utilities.IoUtils;
import com.draratro.promobile.ccpmobile.common.utilities.CameraProtocol;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class SsdpSearchModule extends BaseSearchModule {
    private static final Logger log = LoggerFactory.getLogger(SsdpSearchModule.class);

    /**
     * Maps a sender IP to the LOCATION URL from its latest reply; a later reply from the same IP
     * replaces the earlier one.
     */
    private final Map<String, String> mSsdpResponseMap;

    private class SsdpReceiverListener implements UdpReceiver.OnReceiveListener {

        public SsdpReceiverListener() {
        }

        @Override
        public void onReceive(String fromIpAddress, int formPort, byte[] data, int length, String recv) {
            log.info("ssdp ip= " + fromIpAddress + " port=" + formPort + " recv=" + recv);
            // Runs in the receiver callback while run may be reading the map, hence the lock.
            // Replies without a LOCATION line are dropped.
            synchronized (mSsdpResponseMap) {
                String locationUriValue = findParameterValue(recv, "LOCATION");
                if (locationUriValue != null) {
                    mSsdpResponseMap.put(fromIpAddress, locationUriValue);
                }
            }
        }
    }

    SsdpSearchModule(final Context context,
                     final String networkKey,
                     final List<SearchResultData> outsideLockSearchResultList,
                     final CountDownLatch countDownLatch) {
        super(context, networkKey, outsideLockSearchResultList, countDownLatch);
        mSsdpResponseMap = new HashMap<>();
    }

    /**
     * Builds the search datagram: HOST, MAN ssdp:discover, MX (the seconds a device may wait
     * before replying) and a fixed search target. The blank line at the end closes the header
     * block.
     */
    private byte[] createMSearchRequest(String host, int port, int mx) {
        String baseDataFormat = "M-SEARCH * HTTP/1.1\r\n"
                + String.format(Locale.ENGLISH, "HOST: %s:%d\r\n", host, port)
                + "MAN: \"ssdp:discover\"\r\n"
                + String.format(Locale.ENGLISH, "MX: %d\r\n", mx)
                + "ST: urn:schemas-sony-com:service:DigitalImaging:1\r\n\r\n";

        return baseDataFormat.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Appends a colon to the key when it lacks one, finds the key case-insensitively, and returns
     * the trimmed text up to the next CRLF. It returns null if either is absent. For key LOCATION
     * and a reply containing location:  abc\r\n, the result is abc. Only the first match counts.
     */
    private String findParameterValue(String recv, String key) {
        key += (!key.endsWith(":")) ? ":" : "";
        int idxKey = StringUtils.indexOfIgnoreCase(recv, key);
        int idxFrom = idxKey + key.length();
        int idxTo = recv.indexOf("\r\n", idxFrom);
        String value = null;
        // idxFrom is computed even when the key is missing, so this check on idxKey is what keeps
        // a missing key from producing a value.
        if (idxKey != -1 && idxTo != -1) {
            value = recv.substring(idxFrom, idxTo).trim();
        }
        return value;
    }

    private SearchResultData getSsdpDevice(DeviceDescription descr, String deviceDescriptionUrl, CameraProtocol protocol) {
        log.info("FriendlyName=" + descr.getFriendlyName() + " udn=" + descr.getUdn() + " TCLink=" + descr.hasWirelessTcLink());

        // PTP-IP devices are identified by their DID serial number rather than the UDN and are
        // marked as Wi-Fi P2P.
        final boolean isWifiP2P = (protocol == CameraProtocol.PTP_IP);
        String udn = (protocol == CameraProtocol.PTP_IP) ? descr.getSerialNumber() : descr.getUdn();
        SearchResultData result = new SearchResultData(
                descr.getHost(),
                descr.getModelName(),
                descr.getFriendlyName(),
                udn,
                descr.getFirmwareVersion(),
                protocol,
                isWifiP2P,
                descr.isSshQrSetupSupported()
        );
        result.addUniqueInfo(true, "key dd xml url", deviceDescriptionUrl);
        if (descr.hasWirelessTcLink()) {
            result.addUniqueInfo(true, "key tclink capability", "value on");
        }

        return result;
    }

    @Override
    public void cancel() {
        // When run is executing on this thread, the interrupt ends its sleep with
        // InterruptedException. The send loop then stops, and the finally block still builds the
        // results and counts down the latch.
        this.interrupt();
    }

    @Override
    public void run() {
        // mLatch is counted down in the finally block, including after the early return when the
        // interface is not found, so a waiting caller is released on every path.
        UdpReceiver udpSocket = null;
        try {
            NetworkInterface wifiPort = NetworkInterface.getByName(mNetworkName);

            if (wifiPort == null) {
                return;
            }

            Enumeration<InetAddress> addrs = wifiPort.getInetAddresses();
            String sourceAddress = "";
            while (addrs.hasMoreElements()) {
                InetAddress address = addrs.nextElement();
                if (address instanceof Inet4Address) {
                    sourceAddress = address.getHostAddress();
                    break;
                }
            }

            log.info("ssdp source address=" + sourceAddress);

            udpSocket = new UdpReceiver(sourceAddress);
            // Listening starts before any M-SEARCH is sent, so replies to the first request can be
            // captured.
            udpSocket.startReceiving(new SsdpReceiverListener(), true);

            // This is the standard SSDP multicast group and port; the settings "ssdp.address" and
            // "ssdp.port" send the search elsewhere.
            InetSocketAddress dstAddr = new InetSocketAddress(System.getProperty("ssdp.address", "239.255.255.250"), Integer.getInteger("ssdp.port", 1900));
            final String remoteAddress = "239.255.255.250";
            final int mx = 1;
            byte[] requestHeader = createMSearchRequest(remoteAddress, 1900, mx);
            log.info("SSDP Header:\n" + new String(requestHeader, StandardCharsets.UTF_8));

            DatagramPacket msearchPacket =
                new DatagramPacket(requestHeader, requestHeader.length, dstAddr);

            // Each send is followed by a sleep, the last one included, which leaves time for
            // replies before the socket closes. With 3 sends and a 1000 ms interval, run listens
            // for about 3 seconds.
            for (int i = 0; i < mRequestSendCount; i++) {
                log.info("ssdp msearch send("
                    + (i + 1)
                    + "/"
                    + mRequestSendCount
                    + ")."
                );
                udpSocket.send(msearchPacket);
                Thread.sleep(mRequestSendInterval);
            }

        } catch (IOException | InterruptedException e) {
            log.warn(e.getMessage(), e);
        } finally {
            IoUtils.closeQuietly(udpSocket);
            try {
                // Locks are taken map first, then result list. An exception from one entry is
                // logged and the remaining entries are still processed.
                synchronized (mSsdpResponseMap) {
                    synchronized (mSearchResultList) {
                        for (Map.Entry<String, String> entry : mSsdpResponseMap.entrySet()) {
                            try {
                                final String ipAddress = entry.getKey();
                                // Each description is loaded from its LOCATION URL while both
                                // locks are held, so the listener cannot change the map during the
                                // loop.
                                final DeviceDescription deviceDescription = DeviceDescription.fromUrl(entry.getValue());

                                // The remote-control check comes first, so a device reporting both
                                // kinds is listed as PTP-IP. A device of neither kind is neither
                                // added nor logged.
                                if (deviceDescription.isRemoteControl()) {
                                    mSearchResultList.add(getSsdpDevice(deviceDescription, entry.getValue(), CameraProtocol.PTP_IP));
                                    log.info("PTP-IP Device Found(" + ipAddress + ").");
                                } else if (deviceDescription.isScalarWebApi()) {
                                    // A Scalar Web API device is listed only when
                                    // ApiVersionChecker accepts its camera URL.
                                    if (ApiVersionChecker.checkVersion(
                                        deviceDescription.getCameraUrl())) {
                                        mSearchResultList.add(getSsdpDevice(deviceDescription, entry.getValue(), CameraProtocol.MEXI));
                                        log.info("Mexi Device Found(" + ipAddress + ").");
                                    } else {
                                        log.info("This device is not target(" + ipAddress + ").");
                                    }
                                }
                            } catch (Exception e) {
                                log.warn(e.getMessage(), e);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                log.warn(e.getMessage(), e);
            } finally {
                mLatch.countDown();
            }
        }
    }
}
