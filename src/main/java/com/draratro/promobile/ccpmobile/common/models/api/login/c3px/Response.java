/*
 * Login response model that Gson fills from JSON with the user's identity, tenant, group list,
 * account URLs, status flags and timestamps. Only the ids, login id, name, tenant and groups have
 * getters here; the other fields are filled but not exposed by this class. From getTenant a caller
 * reaches the API endpoint and, through AppProperty, the smartphone application setting.
 */
package com.draratro.promobile.ccpmobile.common.models.api.login.c3px;

import com.google.gson.annotations.SerializedName;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Response implements Serializable {
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("id")
    private String mId;
    @SerializedName("tenant")
    private Tenant mTenant;
    @SerializedName("useTransmitterId")
    private String mUseTransmitterId;
    @SerializedName("name")
    private String mName;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("tenantAdmin")
    private Boolean mTenantAdmin;
    /**
     * Both timestamps are bound to java.util.Date, so how they parse depends on the date handling
     * of the Gson instance that reads this class.
     */
    @SerializedName("createdOn")
    private Date mCreatedOn;
    @SerializedName("sendUsage")
    private Boolean mSendUsage;
    @SerializedName("loginId")
    private String mLoginId;
    @SerializedName("type")
    private String mType;
    @SerializedName("groups")
    private List<Group> mGroups;
    @SerializedName("accountSettingUrl")
    private String mAccountSettingUrl;
    @SerializedName("modifiedOn")
    private Date mModifiedOn;
    @SerializedName("accountSignOutUrl")
    private String mAccountSignOutUrl;
    @SerializedName("appAdmin")
    private Boolean mAppAdmin;

    public List<Group> getGroups() {
        return mGroups;
    }

    public String getId() {
        return mId;
    }

    public String getLoginId() {
        return mLoginId;
    }

    public String getName() {
        return mName;
    }

    public Tenant getTenant() {
        return mTenant;
    }

    public String getUserId() {
        return mUserId;
    }
}
