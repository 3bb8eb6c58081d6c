/*
 * Gson fills one gateway record from JSON, matching each field to the key in its SerializedName,
 * so renaming a Java field is harmless but changing a key string breaks the mapping. Lombok
 * generates most accessors with the m prefix stripped. The four Integer fields have hand-written
 * getters that turn a missing or null value into 0.
 */
package com.draratro.promobile.ccpmobile.common.models.api.meta.gateway;

import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.models.api.meta.tags.Tag;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@ToString
@EqualsAndHashCode
@Accessors(prefix = "m")
public class Response {

    @SerializedName("id")
    @Getter
    @Setter
    private String mId;

    @SerializedName("mosId")
    @Getter
    @Setter
    private String mMosId;

    @SerializedName("name")
    @Getter
    @Setter
    private String mName;

    @SerializedName("gatewayType")
    @Getter
    @Setter
    private String mGatewayType;

    /**
     * Kept as Integer so that a JSON null or an absent key stays null in the field; only the
     * getter below replaces it.
     */
    @SerializedName("mosLowerPort")
    private Integer mMosLowerPort;

    public void setMosLowerPort(Integer mosLowerPort) {
        mMosLowerPort = mosLowerPort;
    }

    /**
     * Returns 0 when the value was absent, so callers cannot tell a missing port from a real 0.
     */
    public Integer getMosLowerPort() {
        return (mMosLowerPort != null) ? mMosLowerPort : 0;
    }

    @SerializedName("mosUpperPort")
    private Integer mMosUpperPort;

    public void setMosUpperPort(Integer mosUpperPort) {
        mMosUpperPort = mosUpperPort;
    }

    public Integer getMosUpperPort() {
        return (mMosUpperPort != null) ? mMosUpperPort : 0;
    }

    @SerializedName("ncsId")
    @Getter
    @Setter
    private String mNcsId;

    @SerializedName("ncsHostAddress")
    @Getter
    @Setter
    private String mNcsHostAddress;

    @SerializedName("ncsPort")
    private Integer mNcsPort;

    public void setNcsPort(Integer ncsPort) {
        mNcsPort = ncsPort;
    }

    public Integer getNcsPort() {
        return (mNcsPort != null) ? mNcsPort : 0;
    }

    @SerializedName("status")
    @Getter
    @Setter
    private String mStatus;

    /**
     * Primitive, so an absent or null key leaves it false; Lombok names the getter isAutoDelete.
     */
    @SerializedName("autoDelete")
    @Getter
    @Setter
    private boolean mAutoDelete;

    @SerializedName("retentionDate")
    private Integer mRetentionDate;

    public void setRetentionDate(Integer retentionDate) {
        mRetentionDate = retentionDate;
    }

    public Integer getRetentionDate() {
        return (mRetentionDate != null) ? mRetentionDate : 0;
    }

    /**
     * The lists have no default, so each stays null when its key is missing.
     */
    @SerializedName("groups")
    @Getter
    @Setter
    private List<Group> mGroups;

    @SerializedName("tags")
    @Getter
    @Setter
    private List<Tag> mTags;
}
