/*
 * Discovers mDNS services by sending an ANY query for a service type to the multicast group and
 * collecting the answers. discoverServices stops any earlier search, normalises the type into
 * mFqdn and starts a receiver thread that runs run(). run() joins the group and starts a sender
 * thread that sends the query mRequestSendCount times and then closes the shared socket. It then
 * loops on receive, turning each response into an NsdServiceInfo with parseResponse and notifying
 * the listener once per distinct service. The search ends when the socket is closed, either by the
 * sender or by stopServiceDiscovery. setIfName and setRequestSetting must be called before
 * discoverServices to affect a search.
 */
package com.draratro.promobile.ccpmobile.task.module.device;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Client implements mDNS.
 */
public class NsdClient implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(NsdClient.class);

    /**
     * mDNS group address; it is joined in setupSocket and is the default query destination.
     */
    private static final String MULTI_CAST_ADDRESS = "224.0.0.251";

    private static final int PORT = 5353;

    private static final int SEARCH_TIMEOUT = 1000;

    /**
     * default request setting
     */
    private int mRequestSendCount = 1; // send count
    /**
     * The sender sleeps after every send, including the last, so the socket closes count times
     * interval after the start; the defaults give 1 x 3000 = 3 s of listening.
     */
    private int mRequestSendInterval = 3000; // send interval(msec)

    private static final int BUFFER_LEN = 1024;
    /**
     * readLabel throws once depth exceeds this, so at most three compression pointers are followed
     * for one name.
     */
    private static final int MAX_RECURSIVE_PTR_NUM = 3;

    /**
     * value used in dns protocol
     */
    private static final short PTR_TYPE = 12;
    private static final short TXT_TYPE = 16;
    private static final short ANY_TYPE = 255;
    private static final short SRV_TYPE = 33;
    private static final short A_TYPE = 1;
    private static final short IN_CLASS = 1;

    /**
     * found service list
     */
    private List<NsdServiceInfo> mServInfoList;
    /**
     * Callbacks on this listener run on the receiver thread, not on the thread that called
     * discoverServices.
     */
    private INsdListener mListener;

    /**
     * used network interface
     */
    private NetworkInterface mNetIf;

    /**
     * receiver thread
     */
    private Thread mTh;

    /**
     * Shared by the receiver thread, the sender thread and stopServiceDiscovery, any of which may
     * close it.
     */
    private MulticastSocket mCliSock;

    private String mServiceType;

    // fully qualified domain name
    private String mFqdn;

    /**
     * create service discoverer.
     */
    public NsdClient() {
        mServInfoList = new ArrayList<>();
    }

    /**
     * Close errors are only logged, and the field is always nulled, so a second call does nothing.
     */
    private void closeClientSock() {
        try {
            if (null != mCliSock) {
                mCliSock.close();
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        mCliSock = null;
    }

    /**
     * convert FullyQualifiedName to dns binary
     */
    private byte[] createRequestBin() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bo);
        // 12-byte header: id 0, flags 0 (a standard query), one question and no records.
        dout.writeShort(0); // tid
        dout.writeShort(0); // flag
        dout.writeShort(1); // qCount
        dout.writeShort(0); // aCount
        dout.writeShort(0); // authCount
        dout.writeShort(0); // otherCount
        // Each label is written as a length byte and its text, e.g. "_ipp._tcp.local" becomes 4
        // _ipp 4 _tcp 5 local, then the zero terminator.
        for (String label : mFqdn.split("\\.")) {
            dout.writeByte(label.length());
            dout.write(label.getBytes(StandardCharsets.UTF_8));
        }
        dout.writeByte(0x00); // terminate
        dout.writeShort(ANY_TYPE);
        dout.writeShort(IN_CLASS);
        dout.flush();
        return bo.toByteArray();
    }

    /**
     * create service discovery packet.
     */
    private DatagramPacket createRequestPacket() throws IOException {
        byte[] req = createRequestBin();
        // The settings "mdns.address" and "mdns.port" send the query elsewhere than the mDNS group.
        InetAddress to = InetAddress.getByName(System.getProperty("mdns.address", MULTI_CAST_ADDRESS));
        return new DatagramPacket(req, req.length, to, Integer.getInteger("mdns.port", PORT));
    }

    /**
     * check response.
     */
    private NsdServiceInfo parseResponse(byte[] b) {
        // Returns null unless the packet is a response, echoes our question and carries an A
        // record; PTR, TXT, SRV and A records fill the result, and other types are skipped by
        // their data length.
        NsdServiceInfo info = new NsdServiceInfo(
                mServiceType);
        DataInputStream din = new DataInputStream(new ByteArrayInputStream(b));

        try {
            din.readShort(); // transaction id
            int flag = din.readUnsignedShort();
            // 0x8000 is the QR bit, so queries, whose QR bit is 0, are dropped here.
            if ((flag & 0x8000) == 0)
                return null; // invalid response

            int qCount = din.readUnsignedShort(); // question count
            int aCount = din.readUnsignedShort(); // answer count
            din.readShort(); // authority count
            short hCount = din.readShort(); // additional count

            boolean isFound = false;
            // A response counts only if one of its questions is mFqdn with type ANY, compared
            // case-insensitively.
            for (int i = 0; i < qCount; i++) {
                String lab = readLabel(din, b, 0);
                int type = din.readUnsignedShort();
                din.readUnsignedShort(); // class
                if (mFqdn.equalsIgnoreCase(lab) && type == ANY_TYPE) {
                    isFound = true;
                }
            }
            if (!isFound)
                return null;

            // Answer and additional records are read in sequence; the authority count is read but
            // not used in this total.
            int respCount = aCount + hCount;
            for (int i = 0; i < respCount; i++) {
                readLabel(din, b, 0); // label
                int resType = din.readUnsignedShort();
                din.readUnsignedShort(); // rclass
                din.readInt(); // ttl
                int len = din.readUnsignedShort();
                if (resType == PTR_TYPE) {
                    // The PTR target is read as a name, which consumes its record data without
                    // using len.
                    String servName = readLabel(din, b, 0);
                    info.setServiceName(servName);
                } else if (resType == TXT_TYPE && len < BUFFER_LEN) {
                    byte[] bb = new byte[len];
                    din.readFully(bb);
                    DataInputStream d = new DataInputStream(
                            new ByteArrayInputStream(bb));
                    readTxtData(info, d);
                } else if (resType == SRV_TYPE && len >= 6) {
                    din.readUnsignedShort(); // priority
                    din.readUnsignedShort(); // weight
                    int port = din.readUnsignedShort();
                    info.setPort(port);
                    if (din.skip(len - 6L) <= 0) {
                        log.warn("NsdClient parse response warning.");
                    }
                } else if (resType == A_TYPE && len == 4) {
                    byte[] addr = new byte[4];
                    din.readFully(addr);
                    InetAddress host = InetAddress.getByAddress(addr);
                    info.setHost(host);
                } else {
                    din.skip(len);
                }
            }
        } catch (EOFException e) {
            log.error(e.getMessage(), e);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        if (null == info.getHost())
            return null;
        return info;
    }

    /**
     * read fullyQualifiedName or label simple value
     */
    private String readLabel(DataInputStream din, byte[] b, int depth) throws IOException {
        // Each pointer hop raises depth, which stops pointer cycles.
        if (depth > MAX_RECURSIVE_PTR_NUM) {
            throw new IOException("detect infinity loop");
        }
        StringBuilder sb = new StringBuilder();
        while (true) {
            // A zero byte ends the name; top bits 0xc0 start a two-byte pointer whose low 14 bits
            // hold the offset.
            int len = din.readUnsignedByte();
            if (len == 0x00) {
                break;
            } else if ((len & 0xc0) == 0xc0) {
                if (sb.length() != 0) {
                    sb.append(".");
                }
                // The pointer offset counts from the start of the message; e.g. bytes 0xC0 0x0C
                // give offset 12, the first name after the header.
                int ptr = ((len & 0x3f) << 8) | din.readUnsignedByte();
                sb.append(readLabelByPtr(b, ptr, depth + 1));
                // a compression pointer ends the name
                break;
            } else {

                byte[] name = new byte[len];
                din.readFully(name);
                if (sb.length() != 0) {
                    sb.append(".");
                }
                sb.append(new String(name, StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }

    /**
     * read ptr value
     */
    private String readLabelByPtr(byte[] b, int ptr, int depth) throws IOException {
        // A fresh stream over the whole message is used, so the caller's stream position is
        // untouched; a skip of 0 bytes, as for offset 0, only logs.
        DataInputStream din = new DataInputStream(new ByteArrayInputStream(b));
        if (din.skip(ptr) <= 0) {
            log.warn("NsdClient read Label warning.");
        }
        String lab = readLabel(din, b, depth);
        din.close();
        return lab;
    }

    /**
     * read dns txt data field
     */
    private void readTxtData(NsdServiceInfo info, DataInputStream din)
            throws IOException {
        // TXT data is a run of length-prefixed strings; "txtvers=1" becomes key txtvers and value
        // 1, strings without a key=value match are ignored, and a repeated key overwrites the
        // earlier value.
        while (din.available() > 0) {
            int recordLen = din.readUnsignedByte();
            if (recordLen == 0)
                break;
            byte[] b = new byte[recordLen];
            din.readFully(b);
            Pattern p = Pattern.compile("(\\w+)=(.+)");
            Matcher m = p.matcher(new String(b, StandardCharsets.UTF_8));
            if (m.find()) {
                info.addTxtRecord(m.group(1), m.group(2));
            }
        }
    }

    private void setupSocket() throws IOException {
        // The socket binds an ephemeral port and joins the group on the chosen interface, or on
        // the default one when none is set.
        mCliSock = new MulticastSocket();
        if (null != mNetIf) {
            mCliSock.setNetworkInterface(mNetIf);
            mCliSock.joinGroup(new InetSocketAddress(MULTI_CAST_ADDRESS, PORT), mNetIf);
        } else {
            mCliSock.joinGroup(InetAddress.getByName(MULTI_CAST_ADDRESS));
        }
    }

    /**
     * clear found list.
     */
    public void clearInfoList() {
        mServInfoList.clear();
    }

    /**
     * Search service in the network(other thread).
     *
     * @param serviceType The service type of the service being discovered
     * @param nsdListener A NsdListener to notify
     */
    synchronized public void discoverServices(String serviceType,
                                              INsdListener nsdListener) {
        // Ends any running search first, so only one receiver thread exists per client.
        stopServiceDiscovery();
        String target = serviceType.toLowerCase(Locale.getDefault());
        String[] labels = target.split("\\.");
        for (String label : labels) {
            // Empty labels, as in "_http..tcp", are rejected before any state changes.
            if (label.length() == 0) {
                throw new IllegalArgumentException("serviceType is invalid");
            }
        }
        mServiceType = target;
        mFqdn = target.toLowerCase(Locale.getDefault());
        // E.g. "_ipp._tcp" becomes "_ipp._tcp.local"; a type already ending in ".local" is kept.
        if (!mFqdn.endsWith(".local"))
            mFqdn = mFqdn + ".local";
        mListener = nsdListener;
        mTh = new Thread(this);
        mTh.start();
    }

    /**
     * Returns stored service info list.
     *
     * @return service info list
     */
    public List<NsdServiceInfo> getServiceInfoList() {
        // This is the list the receiver thread adds to, not a copy.
        return mServInfoList;
    }

    /**
     * receive response from server.
     */
    public void run() {
        mListener.onDiscoveryStarted(mServiceType);
        try {
            // The same buffer and packet are reused for every datagram; datagrams longer than 1024
            // bytes are cut off.
            byte[] rcvByte = new byte[1024];
            final DatagramPacket rcvPkt = new DatagramPacket(rcvByte,
                    rcvByte.length);

            setupSocket();
            // The sender keeps this reference, so it can close the socket even after mCliSock is
            // nulled.
            final MulticastSocket sock = mCliSock;

            // start thread to send request.
            Thread sendTh = new Thread() {
                public void run() {
                    try {
                        DatagramPacket request = createRequestPacket();
                        for (int i = 0; i < mRequestSendCount; i++) {
                            sock.send(request);
                            Thread.sleep(mRequestSendInterval);
                        }
                    } catch (InterruptedException | IOException e) {
                        log.warn(e.getMessage(), e);
                    } finally {
                        // Closing the socket makes the blocked receive throw, which is how the
                        // receive loop normally ends.
                        sock.close();
                    }
                }
            };
            sendTh.start();

            while (true) {
                try {
                    sock.receive(rcvPkt);
                } catch (SocketTimeoutException e) {
                    break;
                }

                NsdServiceInfo servInfo = parseResponse(rcvByte);
                // Duplicates are judged by NsdServiceInfo.equals on type, name and host, so a
                // later packet differing only in port or TXT data is not reported again.
                if (null != servInfo
                        && !mServInfoList.contains(servInfo)) {
                    mServInfoList.add(servInfo);
                    mListener
                            .onServiceFound(servInfo);
                }
            }
        } catch (IOException e) {
            // The expected close from the sender or from stopServiceDiscovery ends up here and is
            // not logged.
            if (!e.getMessage().equals("Socket closed")) {
                // "Socket closed" message will display when socek.close called. so filter it.
                log.error(e.getMessage(), e);
            }
        }
        // Reached after every ending, so onDiscoveryStopped follows each onDiscoveryStarted.
        closeClientSock();
        mListener.onDiscoveryStopped(mServiceType);
    }

    /**
     * set if name
     */
    public void setIfName(NetworkInterface netif) {
        // Read only in setupSocket, so it affects the next search, not one already running.
        mNetIf = netif;
    }

    /**
     * set request setting.
     */
    public void setRequestSetting(int sendCount, int sendInterval) {
        // Read by the sender thread, so values set during a search may or may not be used by it.
        mRequestSendCount = sendCount;
        mRequestSendInterval = sendInterval;
    }

    /**
     * stop search server.
     */
    synchronized public void stopServiceDiscovery() {
        if (null != mTh) {
            // Closing the socket unblocks receive, and join waits until the receiver has called
            // onDiscoveryStopped.
            mTh.interrupt();
            try {
                closeClientSock();
                mTh.join();
            } catch (InterruptedException e) {
                log.error(e.getMessage(), e);
            }
            mTh = null;
        }
    }

}
