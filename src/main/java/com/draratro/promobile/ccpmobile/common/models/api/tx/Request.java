/*
 * Request body model mapped to JSON keys through Gson and also Java-serializable. It bundles a
 * request type, an access-authentication name and password, a model name, serial number, group id
 * and accept status. All seven values are strings, set together by the constructor or one at a
 * time by setters. equals and hashCode walk the seven fields in one fixed order, each check
 * null-safe, so two requests match only when every field matches.
 */
package com.draratro.promobile.ccpmobile.common.models.api.tx;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field breaks reading previously serialized instances.
 */
@SuppressWarnings("SERIAL")
public class Request implements Serializable {

    /**
     * The annotation values are the JSON keys. Renaming a field in Java keeps the wire name, but
     * changing an annotation changes the key.
     */
    @SerializedName("type")
    private String mType;
    @SerializedName("accessAuthenticationName")
    private String mAccessAuthenticationName;
    @SerializedName("accessAuthenticationPassword")
    private String mAccessAuthenticationPassword;

    @SerializedName("modelName")
    private String mModelName;
    @SerializedName("serialNo")
    private String mSerialNo;
    @SerializedName("groupId")
    private String mGroupId;
    @SerializedName("acceptStatus")
    private String mAcceptStatus;

    /**
     * Takes seven String parameters by position, so swapping two arguments compiles silently and
     * shows up only in the JSON. The order is type, name, password, model name, serial number,
     * group id, accept status.
     */
    public Request(final String type, final String accessAuthenticationName,
                   final String accessAuthenticationPassword, final String modelName,
                   final String serialNo, final String groupId, final String acceptStatus) {
        mType = type;
        mAccessAuthenticationName = accessAuthenticationName;
        mAccessAuthenticationPassword = accessAuthenticationPassword;
        mModelName = modelName;
        mSerialNo = serialNo;
        mGroupId = groupId;
        mAcceptStatus = acceptStatus;
    }

    /**
     * Returns early on identity, then rejects non-Request objects before comparing fields.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Request)) return false;
        final Request other = (Request) o;
        // Calling canEqual on the other object, not this one, keeps a.equals(b) and b.equals(a) in
        // agreement when a subclass overrides canEqual.
        if (!other.canEqual(this)) return false;
        final java.lang.String this$mType = this.getType();
        final java.lang.String other$mType = other.getType();
        // Each field check treats two nulls as equal and a null against a non-null as unequal,
        // returning false at the first mismatch.
        if (this$mType == null ? other$mType != null : !this$mType.equals(other$mType)) return false;
        final java.lang.String this$mAccessAuthenticationName = this.getAccessAuthenticationName();
        final java.lang.String other$mAccessAuthenticationName = other.getAccessAuthenticationName();
        if (this$mAccessAuthenticationName == null ? other$mAccessAuthenticationName != null : !this$mAccessAuthenticationName.equals(other$mAccessAuthenticationName))
            return false;
        final java.lang.String this$mAccessAuthenticationPassword = this.getAccessAuthenticationPassword();
        final java.lang.String other$mAccessAuthenticationPassword = other.getAccessAuthenticationPassword();
        if (this$mAccessAuthenticationPassword == null ? other$mAccessAuthenticationPassword != null : !this$mAccessAuthenticationPassword.equals(other$mAccessAuthenticationPassword))
            return false;
        final java.lang.String this$mModelName = this.getModelName();
        final java.lang.String other$mModelName = other.getModelName();
        if (this$mModelName == null ? other$mModelName != null : !this$mModelName.equals(other$mModelName))
            return false;
        final java.lang.String this$mSerialNo = this.getSerialNo();
        final java.lang.String other$mSerialNo = other.getSerialNo();
        if (this$mSerialNo == null ? other$mSerialNo != null : !this$mSerialNo.equals(other$mSerialNo))
            return false;
        final java.lang.String this$mGroupId = this.getGroupId();
        final java.lang.String other$mGroupId = other.getGroupId();
        if (this$mGroupId == null ? other$mGroupId != null : !this$mGroupId.equals(other$mGroupId))
            return false;
        final java.lang.String this$mAcceptStatus = this.getAcceptStatus();
        final java.lang.String other$mAcceptStatus = other.getAcceptStatus();
        if (this$mAcceptStatus == null ? other$mAcceptStatus != null : !this$mAcceptStatus.equals(other$mAcceptStatus))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof Request;
    }

    /**
     * Folds the seven fields in the same order as equals, multiplying by 59 and adding each
     * string's hash, or 43 for null, so equal requests share a hash. Arithmetic wraps on int
     * overflow. With every field null the running value is 102, 6061, 357642, 21100921,
     * 1244954382, then wraps to 437864549 and ends at 64204658.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final java.lang.String $mType = this.getType();
        result = result * PRIME + ($mType == null ? 43 : $mType.hashCode());
        final java.lang.String $mAccessAuthenticationName = this.getAccessAuthenticationName();
        result = result * PRIME + ($mAccessAuthenticationName == null ? 43 : $mAccessAuthenticationName.hashCode());
        final java.lang.String $mAccessAuthenticationPassword = this.getAccessAuthenticationPassword();
        result = result * PRIME + ($mAccessAuthenticationPassword == null ? 43 : $mAccessAuthenticationPassword.hashCode());
        final java.lang.String $mModelName = this.getModelName();
        result = result * PRIME + ($mModelName == null ? 43 : $mModelName.hashCode());
        final java.lang.String $mSerialNo = this.getSerialNo();
        result = result * PRIME + ($mSerialNo == null ? 43 : $mSerialNo.hashCode());
        final java.lang.String $mGroupId = this.getGroupId();
        result = result * PRIME + ($mGroupId == null ? 43 : $mGroupId.hashCode());
        final java.lang.String $mAcceptStatus = this.getAcceptStatus();
        result = result * PRIME + ($mAcceptStatus == null ? 43 : $mAcceptStatus.hashCode());
        return result;
    }

    /**
     * Getters return the stored strings directly, and equals, hashCode and toString read fields
     * through them.
     */
    public java.lang.String getAcceptStatus() {
        return this.mAcceptStatus;
    }

    public java.lang.String getAccessAuthenticationName() {
        return this.mAccessAuthenticationName;
    }

    public java.lang.String getAccessAuthenticationPassword() {
        return this.mAccessAuthenticationPassword;
    }

    public java.lang.String getGroupId() {
        return this.mGroupId;
    }

    public java.lang.String getModelName() {
        return this.mModelName;
    }

    public java.lang.String getSerialNo() {
        return this.mSerialNo;
    }

    public java.lang.String getType() {
        return this.mType;
    }

    /**
     * Any setter changes the hash, so a Request must not be mutated while it is a key in a hash
     * map or a member of a hash set.
     */
    public void setAcceptStatus(final java.lang.String mAcceptStatus) {
        this.mAcceptStatus = mAcceptStatus;
    }

    public void setAccessAuthenticationName(final java.lang.String mAccessAuthenticationName) {
        this.mAccessAuthenticationName = mAccessAuthenticationName;
    }

    public void setAccessAuthenticationPassword(final java.lang.String mAccessAuthenticationPassword) {
        this.mAccessAuthenticationPassword = mAccessAuthenticationPassword;
    }

    public void setGroupId(final java.lang.String mGroupId) {
        this.mGroupId = mGroupId;
    }

    public void setModelName(final java.lang.String mModelName) {
        this.mModelName = mModelName;
    }

    public void setSerialNo(final java.lang.String mSerialNo) {
        this.mSerialNo = mSerialNo;
    }

    public void setType(final java.lang.String mType) {
        this.mType = mType;
    }

    /**
     * Lists the fields in declaration order using their Java names, not the JSON keys.
     */
    public String toString() {
        return "Request(mType=" + this.getType() + ", mAccessAuthenticationName=" + this.getAccessAuthenticationName() + ", mAccessAuthenticationPassword=" + this.getAccessAuthenticationPassword() + ", mModelName=" + this.getModelName() + ", mSerialNo=" + this.getSerialNo() + ", mGroupId=" + this.getGroupId() + ", mAcceptStatus=" + this.getAcceptStatus() + ")";
    }
}
