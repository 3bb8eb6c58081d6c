/*
 * Holds a type and uri pair that Gson maps from the JSON keys "type" and "uri", with value
 * equality over both fields.
 */
package com.draratro.promobile.ccpmobile.common.models.mediaprofile;

import com.google.gson.annotations.SerializedName;

public class RelevantInfo {
    @SerializedName("type")
    private String mType;

    @SerializedName("uri")
    private String mUri;

    /**
     * Lets a subclass refuse equality; equals calls it on the other object, so both sides must
     * agree.
     */
    protected boolean canEqual(Object o) {
        return o instanceof RelevantInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RelevantInfo)) {
            return false;
        }
        RelevantInfo other = (RelevantInfo) o;
        if (!other.canEqual(this)) {
            return false;
        }
        String type = getType();
        String otherType = other.getType();
        // Null-safe comparison: two null types are equal, while null against non-null is not.
        if (type == null ? otherType != null : !type.equals(otherType)) {
            return false;
        }
        String uri = getUri();
        String otherUri = other.getUri();
        if (uri == null ? otherUri != null : !uri.equals(otherUri)) {
            return false;
        }
        return true;
    }

    public String getType() {
        return mType;
    }

    public String getUri() {
        return mUri;
    }

    @Override
    public int hashCode() {
        String type = getType();
        // Mixes both fields with multiplier 59, using 43 for a null field; with both fields null
        // the result is (43+59)*59+43 = 6061.
        int result = (type == null ? 43 : type.hashCode()) + 59;
        String uri = getUri();
        return result * 59 + (uri != null ? uri.hashCode() : 43);
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public void setUri(String mUri) {
        this.mUri = mUri;
    }

    @Override
    public String toString() {
        return "RelevantInfo(mType=" + getType() + ", mUri=" + getUri() + ")";
    }
}
