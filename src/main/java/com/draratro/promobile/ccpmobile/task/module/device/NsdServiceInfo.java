package com.draratro.promobile.ccpmobile.task.module.device;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to record Nsd Server information
 */
public class NsdServiceInfo {

    // service info
    private InetAddress mHost;
    private int mPort;
    private String mServiceName;
    private String mServiceType;
    private Map<String, String> mTxtRecord = new HashMap<>();

    @Override
    public boolean equals(Object obj) {
        // Identity is service type, name and host; port and TXT records are not compared.
        if (obj == null || !(obj instanceof NsdServiceInfo)) {
            return false;
        }

        NsdServiceInfo info = (NsdServiceInfo) obj;
        return equals(mServiceType, info.mServiceType) && equals(mServiceName, info.mServiceName)
                && equals(mHost, info.mHost);
    }

    /**
     * Null-safe comparison: two nulls are equal, one null is not.
     */
    private boolean equals(Object o1, Object o2) {
        if (o1 == o2)
            return true;
        if (o1 == null || o2 == null)
            return false;
        return o1.equals(o2);
    }

    /**
     * The client sets the type at creation, from the lowercased search type.
     */
    NsdServiceInfo(String servType) {
        mServiceType = servType;
    }

    /**
     * Add TXTRecord.
     *
     * @param key   The key of TXTRecord
     * @param value The value of TXTRecord
     */
    void addTxtRecord(String key, String value) {
        // A repeated key overwrites the earlier value.
        mTxtRecord.put(key, value);
    }

    /**
     * Returns service host address.
     *
     * @return ip address
     */
    public InetAddress getHost() {
        return mHost;
    }

    /**
     * Returns service port number.
     *
     * @return port number
     */
    public int getPort() {
        return mPort;
    }

    /**
     * Returns service name.
     *
     * @return service name
     */
    public String getServiceName() {
        return mServiceName;
    }

    /**
     * Return service type. the service type is set at discoverService
     *
     * @return service type
     */
    public String getServiceType() {
        return mServiceType;
    }

    /**
     * Return txtrecord.
     *
     * @return TXTRecord map
     */
    public Map<String, String> getTxtRecord() {
        // Returns the live map, so changes made through it affect this object.
        return mTxtRecord;
    }

    @Override
    public int hashCode() {
        final int prime = 31; // arbitrary value
        // The hash uses the same fields as equals: service type, name and host.
        int result = 17;
        result = prime * result + (mServiceType == null ? 0 : mServiceType.hashCode());
        result = prime * result + (mServiceName == null ? 0 : mServiceName.hashCode());
        result = prime * result + (mHost == null ? 0 : mHost.hashCode());
        return result;
    }

    /**
     * Set service host address.
     *
     * @param host ip address
     */
    public void setHost(InetAddress host) {
        mHost = host;
    }

    /**
     * Set service port number.
     *
     * @param port port number
     */
    public void setPort(int port) {
        mPort = port;
    }

    /**
     * Set service name.
     *
     * @param serviceName service name
     */
    public void setServiceName(String serviceName) {
        mServiceName = serviceName;
    }

    /**
     * Set service type.
     *
     * @param serviceType service type
     */
    public void setServiceType(String serviceType) {
        mServiceType = serviceType;
    }

    public String toString() {
        return "type=" + mServiceType + " name=" + mServiceName
                + " addr=" + mHost + " port=" + mPort + " txt=" + mTxtRecord;
    }
}
