/*
 * One FTP destination as read from JSON through Gson, convertible to and from the
 * TransferInstructionFtpInfo database entity. Boxed fields keep a missing JSON key as null, and
 * the getters turn null port and flags into 0 and false. equals, hashCode and toString all read
 * through those getters, so a null value and its default count as the same. Type and mode exist
 * only on this side: the entity constructor leaves them null and the entity conversion drops them.
 */
package com.draratro.promobile.ccpmobile.common.models.api.ftp;

import app.camera.GlobalData;

import com.google.gson.annotations.SerializedName;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.TransferInstructionFtpInfo;

import java.io.Serializable;

public class Info implements Serializable {

    /**
     * Set only by Gson or setMode; no conversion to or from the entity carries it.
     */
    @SerializedName("mode")
    private String mMode;
    /**
     * Set by Gson or setType; CcmInfo sets it to "proxy" or "high-res" after building from an
     * entity.
     */
    @SerializedName("type")
    private String mType;
    @SerializedName("name")
    private String mName;
    @SerializedName("hostname")
    private String mHostname;
    @SerializedName("port")
    private Integer mPort;
    @SerializedName("username")
    private String mUserName;
    @SerializedName("password")
    private String mPassword;
    @SerializedName("useFtpes")
    private Boolean mUseFtpes;
    @SerializedName("usePasv")
    private Boolean mUsePasv;
    @SerializedName("useTransmitterNameDirectory")
    private Boolean mUseTransmitterNameDirectory;
    @SerializedName("directory")
    private String mDirectory;
    @SerializedName("checkCertificate")
    private Boolean mCheckCertificate;
    @SerializedName("sslCertificate")
    private String mSslCertificate;

    /**
     * No-arg constructor for Gson and setter-based building; every field starts null.
     */
    public Info() {
    }

    /**
     * Copies the connection fields only; type and mode stay null, and the entity's userId,
     * endpoint and serviceType are not kept.
     */
    public Info(TransferInstructionFtpInfo ftpInfo) {
        mName = ftpInfo.name;
        mHostname = ftpInfo.hostName;
        mPort = ftpInfo.port;
        mUserName = ftpInfo.userName;
        mPassword = ftpInfo.password;
        mUseFtpes = ftpInfo.useFtpes;
        mUsePasv = ftpInfo.usePasv;
        mUseTransmitterNameDirectory = ftpInfo.useTransmitterNameDirectory;
        mDirectory = ftpInfo.directory;
        mCheckCertificate = ftpInfo.checkCertificate;
        mSslCertificate = ftpInfo.sslCertificate;
    }

    /**
     * equals calls other.canEqual(this), so a subclass that overrides this can refuse to equal a
     * plain Info and equality stays symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Info;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Info)) return false;
        final Info other = (Info) o;
        if (!other.canEqual(this))
            return false;
        // Fields are compared through getters, so an Info with mPort null equals one with port 0,
        // and a null flag equals false.
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$mode = this.getMode();
        final Object other$mode = other.getMode();
        if (this$mode == null ? other$mode != null : !this$mode.equals(other$mode)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$hostname = this.getHostname();
        final Object other$hostname = other.getHostname();
        if (this$hostname == null ? other$hostname != null : !this$hostname.equals(other$hostname))
            return false;
        final Object this$port = this.getPort();
        final Object other$port = other.getPort();
        if (this$port == null ? other$port != null : !this$port.equals(other$port)) return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName))
            return false;
        final Object this$password = this.getPassword();
        final Object other$password = other.getPassword();
        if (this$password == null ? other$password != null : !this$password.equals(other$password))
            return false;
        final Object this$usePasv = this.getUsePasv();
        final Object other$usePasv = other.getUsePasv();
        if (this$usePasv == null ? other$usePasv != null : !this$usePasv.equals(other$usePasv))
            return false;
        final Object this$useFtpes = this.getUseFtpes();
        final Object other$useFtpes = other.getUseFtpes();
        if (this$useFtpes == null ? other$useFtpes != null : !this$useFtpes.equals(other$useFtpes))
            return false;
        final Object this$useTransmitterNameDirectory = this.getUseTransmitterNameDirectory();
        final Object other$useTransmitterNameDirectory = other.getUseTransmitterNameDirectory();
        if (this$useTransmitterNameDirectory == null ? other$useTransmitterNameDirectory != null : !this$useTransmitterNameDirectory.equals(other$useTransmitterNameDirectory))
            return false;
        final Object this$directory = this.getDirectory();
        final Object other$directory = other.getDirectory();
        if (this$directory == null ? other$directory != null : !this$directory.equals(other$directory))
            return false;
        final Object this$checkCertificate = this.getCheckCertificate();
        final Object other$checkCertificate = other.getCheckCertificate();
        if (this$checkCertificate == null ? other$checkCertificate != null : !this$checkCertificate.equals(other$checkCertificate))
            return false;
        final Object this$sslCertificate = this.getSslCertificate();
        final Object other$sslCertificate = other.getSslCertificate();
        if (this$sslCertificate == null ? other$sslCertificate != null : !this$sslCertificate.equals(other$sslCertificate))
            return false;
        return true;
    }

    /**
     * null becomes false, so callers and the entity never get a null flag here; the other Boolean
     * getters follow the same rule.
     */
    public Boolean getCheckCertificate() {
        return (mCheckCertificate != null) ? mCheckCertificate : false;
    }

    public String getDirectory() {
        return mDirectory;
    }

    public String getHostname() {
        return mHostname;
    }

    public String getMode() {
        return mMode;
    }

    public String getName() {
        return mName;
    }

    public String getPassword() {
        return mPassword;
    }

    /**
     * null becomes 0, which is the port the entity receives when the JSON has no port key.
     */
    public Integer getPort() {
        return (mPort != null) ? mPort : 0;
    }

    public String getSslCertificate() {
        return mSslCertificate;
    }

    public String getType() {
        return mType;
    }

    public Boolean getUseFtpes() {
        return (mUseFtpes != null) ? mUseFtpes : false;
    }

    public Boolean getUsePasv() {
        return (mUsePasv != null) ? mUsePasv : false;
    }

    public Boolean getUseTransmitterNameDirectory() {
        return (mUseTransmitterNameDirectory != null) ? mUseTransmitterNameDirectory : false;
    }

    public String getUserName() {
        return mUserName;
    }

    @Override
    public int hashCode() {
        // Uses the same fields and getters as equals, so objects that compare equal hash equal.
        // For a fresh Info, type null gives 1*59+43 = 102, then mode null gives 102*59+43 = 6061,
        // and so on down the list.
        final int PRIME = 59;
        int result = 1;
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $mode = this.getMode();
        result = result * PRIME + ($mode == null ? 43 : $mode.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $hostname = this.getHostname();
        result = result * PRIME + ($hostname == null ? 43 : $hostname.hashCode());
        // getPort never returns null, so the 43 branch is not reached here; a missing port adds
        // Integer 0's hash, which is 0.
        final Object $port = this.getPort();
        result = result * PRIME + ($port == null ? 43 : $port.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $password = this.getPassword();
        result = result * PRIME + ($password == null ? 43 : $password.hashCode());
        // The Boolean getters never return null either, so each flag adds Boolean's hash of 1231
        // for true or 1237 for false.
        final Object $usePasv = this.getUsePasv();
        result = result * PRIME + ($usePasv == null ? 43 : $usePasv.hashCode());
        final Object $useFtpes = this.getUseFtpes();
        result = result * PRIME + ($useFtpes == null ? 43 : $useFtpes.hashCode());
        final Object $useTransmitterNameDirectory = this.getUseTransmitterNameDirectory();
        result = result * PRIME + ($useTransmitterNameDirectory == null ? 43 : $useTransmitterNameDirectory.hashCode());
        final Object $directory = this.getDirectory();
        result = result * PRIME + ($directory == null ? 43 : $directory.hashCode());
        final Object $checkCertificate = this.getCheckCertificate();
        result = result * PRIME + ($checkCertificate == null ? 43 : $checkCertificate.hashCode());
        final Object $sslCertificate = this.getSslCertificate();
        result = result * PRIME + ($sslCertificate == null ? 43 : $sslCertificate.hashCode());
        return result;
    }

    public void setCheckCertificate(Boolean checkCertificate) {
        mCheckCertificate = checkCertificate;
    }

    public void setDirectory(String directory) {
        mDirectory = directory;
    }

    public void setHostname(String hostname) {
        mHostname = hostname;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setPort(Integer port) {
        mPort = port;
    }

    public void setSslCertificate(String sslCertificate) {
        mSslCertificate = sslCertificate;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setUseFtpes(Boolean useFtpes) {
        mUseFtpes = useFtpes;
    }

    public void setUsePasv(Boolean usePasv) {
        mUsePasv = usePasv;
    }

    public void setUseTransmitterNameDirectory(Boolean useTransmitterNameDirectory) {
        mUseTransmitterNameDirectory = useTransmitterNameDirectory;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    @Override
    public String toString() {
        // Values print through the getters, so a missing port shows as 0 and a missing flag as
        // false.
        return "Info(mType=" + getType() + ", mMode=" + getMode() + ", mName=" + getName() + ", mHostname=" + getHostname() + ", mPort=" + getPort() + ", mUserName=" + getUserName() + ", mPassword=" + getPassword() + ", mUsePasv=" + getUsePasv() + ", mUseFtpes=" + getUseFtpes() + ", mUseTransmitterNameDirectory=" + getUseTransmitterNameDirectory() + ", mDirectory=" + getDirectory() + ", mCheckCertificate=" + getCheckCertificate() + ", mSslCertificate=" + getSslCertificate() + ")";
    }

    /**
     * Builds a new entity from this record's getters, so defaults (0, false) are stored instead of
     * nulls; type, mode and endpoint are not written.
     */
    public TransferInstructionFtpInfo toTransferInstructionFtpInfoEntity() {
        TransferInstructionFtpInfo entity = new TransferInstructionFtpInfo();
        // The user id comes from GlobalData on every call and is cast to String.
        entity.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
        entity.name = getName();

        entity.hostName = getHostname();
        entity.port = getPort();
        entity.userName = getUserName();
        entity.password = getPassword();
        entity.useFtpes = getUseFtpes();
        entity.usePasv = getUsePasv();
        entity.useTransmitterNameDirectory = getUseTransmitterNameDirectory();
        entity.directory = getDirectory();
        entity.checkCertificate = getCheckCertificate();
        entity.sslCertificate = getSslCertificate();
        // The service type is taken from ServiceEntity at the moment of conversion.
        entity.serviceType = ServiceEntity.currentServiceType().value;
        return entity;
    }
}
