/*
 * Holds one set of login settings as a serializable bean: host, user, password, display name, a
 * port kept as text, a private-server flag, and extra fingerprint, serial number, string map and
 * ptpip flag values. isValid and getPortInt read the five core text fields, and confirmIfSameData
 * compares only those five. equals and hashCode cover all ten fields and accept nulls. Only the
 * no-argument constructor replaces nulls with empty strings, which matters because isValid and
 * confirmIfSameData call methods on this object's fields.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.Map;

public class LoginSettingData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Returned by getPortInt for an empty port string, so callers can tell "no port entered" apart
     * from a parsed number.
     */
    public static final int PORT_ERROR_EMPTY = -1;

    // Log
    private static final Logger log = LoggerFactory.getLogger(LoginSettingData.class);

    // Data
    private String userName;
    private String password;
    private String hostName;
    private String displayName;
    private String port;
    private boolean privateServer;

    private String fingerPrint;

    private String serialNumber;
    private Map<String, String> uniqueInfo;

    private boolean isPtpip;

    /**
     * Text fields start as empty strings rather than null, so isValid simply returns false instead
     * of throwing; the port defaults to "11500", and privateServer keeps Java's default of false.
     */
    public LoginSettingData() {
        hostName = "";
        userName = "";
        password = "";
        displayName = "";
        port = "11500";
        fingerPrint = "";
        serialNumber = "";
        uniqueInfo = null;
        isPtpip = false;
    }

    /**
     * Arguments are stored as given, nulls included; fingerPrint, serialNumber and uniqueInfo stay
     * null and isPtpip stays false.
     */
    public LoginSettingData(String userName, String password, String hostName, String displayName,
            String port, boolean privateServer) {
        this.hostName = hostName;
        this.userName = userName;
        this.password = password;
        this.displayName = displayName;
        this.port = port;
        this.privateServer = privateServer;
    }

    /**
     * Sets every field except fingerPrint, which stays null.
     */
    public LoginSettingData(String userName, String password, String hostName, String displayName,
            String port, boolean privateServer, String serialNumber,
            Map<String, String> uniqueInfo, boolean isPtpip) {
        this.hostName = hostName;
        this.userName = userName;
        this.password = password;
        this.displayName = displayName;
        this.port = port;
        this.privateServer = privateServer;
        this.serialNumber = serialNumber;
        this.uniqueInfo = uniqueInfo;
        this.isPtpip = isPtpip;
    }

    /**
     * Requires all five core strings to be non-empty and non-null, since a null field throws
     * NullPointerException; the extra fields and both flags are not checked, so a port of "" makes
     * this false even with everything else filled in.
     */
    public boolean isValid() {
        return !hostName.isEmpty() && !userName.isEmpty() && !password.isEmpty() && !displayName
                .isEmpty() && !port.isEmpty();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPort() {
        return port;
    }

    /**
     * "" gives -1 and "11500" gives 11500; text that is not a whole number makes Integer.parseInt
     * throw NumberFormatException, and no range check is made, so "70000" returns 70000.
     */
    public int getPortInt() {
        if (port.isEmpty()) {
            return PORT_ERROR_EMPTY;
        }
        return Integer.parseInt(port);
    }

    public boolean isPrivateServer() {
        return privateServer;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setPrivateServer(boolean privateServer) {
        this.privateServer = privateServer;
    }

    /**
     * Lists every field except the password.
     */
    @Override
    public String toString() {
        return "LoginSettingData(userName=" + this.getUserName()
                + ", hostName=" + this.getHostName() + ", displayName=" + this.getDisplayName()
                + ", port=" + this.getPort() + ", privateServer=" + this.isPrivateServer()
                + ", fingerPrint=" + this.getFingerPrint() + ", serialNumber="
                + this.getSerialNumber() + ", uniqueInfo=" + this.getUniqueInfo()
                + ", isPtpip=" + this.isPtpip() + ")";
    }

    /**
     * Called by equals on the other object; a subclass that overrides this can refuse equality
     * with plain instances, which keeps equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof LoginSettingData;
    }

    /**
     * Compares only host, user, password, display name and port, so two objects that differ only
     * in privateServer, fingerprint, serial number, uniqueInfo or ptpip count as the same here but
     * not in equals; obj must be non-null, and this object's five fields must be non-null, while
     * null fields in obj just give false.
     */
    public boolean confirmIfSameData(LoginSettingData obj) {
        // the password is left out of the log
        log.debug("org=hostName=" + this.hostName + ", userName=" + this.userName
                + ", displayName=" + this.displayName + ", port=" + this.port);
        log.debug("tmp=hostName=" + obj.getHostName() + ", userName=" + obj.getUserName()
                + ", displayName=" + obj.getDisplayName() + ", port=" + obj.getPort());
        return this.hostName.equals(obj.getHostName())
                && this.userName.equals(obj.getUserName())
                && this.password.equals(obj.getPassword())
                && this.displayName.equals(obj.getDisplayName())
                && this.port.equals(obj.getPort());
    }

    /**
     * Each object field is compared with a null check, so two null values count as equal; the
     * checks stop at the first differing field.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LoginSettingData)) return false;
        final LoginSettingData other = (LoginSettingData) o;
        // Asking the other object whether it accepts this one means a subclass that narrows
        // canEqual is never equal to a base instance in either direction.
        if (!other.canEqual(this)) return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName))
            return false;
        final Object this$password = this.getPassword();
        final Object other$password = other.getPassword();
        if (this$password == null ? other$password != null : !this$password.equals(other$password))
            return false;
        final Object this$hostName = this.getHostName();
        final Object other$hostName = other.getHostName();
        if (this$hostName == null ? other$hostName != null : !this$hostName.equals(other$hostName))
            return false;
        final Object this$displayName = this.getDisplayName();
        final Object other$displayName = other.getDisplayName();
        if (this$displayName == null ? other$displayName != null : !this$displayName
                .equals(other$displayName)) return false;
        final Object this$port = this.getPort();
        final Object other$port = other.getPort();
        if (this$port == null ? other$port != null : !this$port.equals(other$port)) return false;
        // The two flags are compared by value.
        if (this.isPrivateServer() != other.isPrivateServer()) return false;
        final Object this$fingerPrint = this.getFingerPrint();
        final Object other$fingerPrint = other.getFingerPrint();
        if (this$fingerPrint == null ? other$fingerPrint != null : !this$fingerPrint
                .equals(other$fingerPrint)) return false;
        final Object this$serialNumber = this.getSerialNumber();
        final Object other$serialNumber = other.getSerialNumber();
        if (this$serialNumber == null ? other$serialNumber != null : !this$serialNumber
                .equals(other$serialNumber)) return false;
        final Object this$uniqueInfo = this.getUniqueInfo();
        final Object other$uniqueInfo = other.getUniqueInfo();
        if (this$uniqueInfo == null ? other$uniqueInfo != null : !this$uniqueInfo
                .equals(other$uniqueInfo)) return false;
        if (this.isPtpip() != other.isPtpip()) return false;
        return true;
    }

    /**
     * Uses the same ten fields as equals, so equal objects always hash alike; each step multiplies
     * by 59 and adds the field's hash, or 43 for null, so a null user name gives 1*59+43 = 102,
     * and a null password then gives 102*59+43 = 6061. Every field has a setter, so changing one
     * after the object is stored in a hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $password = this.getPassword();
        result = result * PRIME + ($password == null ? 43 : $password.hashCode());
        final Object $hostName = this.getHostName();
        result = result * PRIME + ($hostName == null ? 43 : $hostName.hashCode());
        final Object $displayName = this.getDisplayName();
        result = result * PRIME + ($displayName == null ? 43 : $displayName.hashCode());
        final Object $port = this.getPort();
        result = result * PRIME + ($port == null ? 43 : $port.hashCode());
        // The flags add 79 for true and 97 for false, so flipping either flag changes the result.
        result = result * PRIME + (this.isPrivateServer() ? 79 : 97);
        final Object $fingerPrint = this.getFingerPrint();
        result = result * PRIME + ($fingerPrint == null ? 43 : $fingerPrint.hashCode());
        final Object $serialNumber = this.getSerialNumber();
        result = result * PRIME + ($serialNumber == null ? 43 : $serialNumber.hashCode());
        final Object $uniqueInfo = this.getUniqueInfo();
        result = result * PRIME + ($uniqueInfo == null ? 43 : $uniqueInfo.hashCode());
        result = result * PRIME + (this.isPtpip() ? 79 : 97);
        return result;
    }

    public String getFingerPrint() {
        return this.fingerPrint;
    }

    public void setFingerPrint(final String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Returns the stored map itself, so changes made through it show up in equals and hashCode.
     */
    public Map<String, String> getUniqueInfo() {
        return this.uniqueInfo;
    }

    /**
     * Stores the caller's map reference, and null is allowed.
     */
    public void setUniqueInfo(final Map<String, String> uniqueInfo) {
        this.uniqueInfo = uniqueInfo;
    }

    public boolean isPtpip() {
        return this.isPtpip;
    }

    public void setPtpip(final boolean isPtpip) {
        this.isPtpip = isPtpip;
    }
}
