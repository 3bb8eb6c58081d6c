/*
 * Carries the fields of a LUT request that Gson serializes under the given JSON names: slot
 * number, name, shared type, model name, camera version and description. Implementing Serializable
 * lets instances pass through Java serialization. The constructor fills all six fields, and equals
 * and hashCode compare all six.
 */
package com.draratro.promobile.ccpmobile.common.models.api.lutall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *
 * LUT request
 */
public class Request implements Serializable {

    /**
     * Declared as a long, so equals compares it with != and hashCode folds its two 32-bit halves
     * together.
     */
    @SerializedName("slotNo")
    private long mSlotNo;

    @SerializedName("name")
    private String mName;

    @SerializedName("sharedType")
    private String mSharedType;

    @SerializedName("modelName")
    private String mModelName;

    @SerializedName("cameraVersion")
    private String mCameraVersion;

    @SerializedName("description")
    private String mDescription;


    /** Constructor */
    public Request(long slotNo, String name, String sharedType, String modelName, String cameraVersion, String description) {
        // Stores each argument as given, with no null or range checks. Gson reads these fields
        // directly when serializing.
        mSlotNo = slotNo;
        mName = name;
        mSharedType = sharedType;
        mModelName = modelName;
        mCameraVersion = cameraVersion;
        mDescription = description;
    }

    /**
     * A subclass can override this to refuse equality with plain Request instances, keeping equals
     * symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Request;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) { return true; }
        if (!(o instanceof Request)) { return false; }
        Request other = (Request) o;
        if (!other.canEqual(this)) { return false; }
        // The slot number is compared first as the only primitive. The five strings follow, each
        // equal when both are null or String.equals holds.
        if (this.getSlotNo() != other.getSlotNo()) { return false; }
        String this$mName = this.getName();
        String other$mName = other.getName();
        if (this$mName == null ? other$mName != null : !this$mName.equals(other$mName)) { return false; }
        String this$mSharedType = this.getSharedType();
        String other$mSharedType = other.getSharedType();
        if (this$mSharedType == null ? other$mSharedType != null : !this$mSharedType.equals(other$mSharedType)) { return false; }
        String this$mModelName = this.getModelName();
        String other$mModelName = other.getModelName();
        if (this$mModelName == null ? other$mModelName != null : !this$mModelName.equals(other$mModelName)) { return false; }
        String this$mCameraVersion = this.getCameraVersion();
        String other$mCameraVersion = other.getCameraVersion();
        if (this$mCameraVersion == null ? other$mCameraVersion != null : !this$mCameraVersion.equals(other$mCameraVersion)) { return false; }
        String this$mDescription = this.getDescription();
        String other$mDescription = other.getDescription();
        if (this$mDescription == null ? other$mDescription != null : !this$mDescription.equals(other$mDescription)) { return false; }
        return true;
    }

    public String getCameraVersion() {
        return mCameraVersion;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getName() {
        return mName;
    }

    public String getSharedType() {
        return mSharedType;
    }

    public long getSlotNo() {
        return mSlotNo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $mSlotNo = this.getSlotNo();
        // Folds the long as Long.hashCode does. Slot 1 gives 1, so this step yields 1 * 59 + 1 =
        // 60. A slot of 2^32 also gives 1, because the high half is XORed into the low half.
        result = result * PRIME + (int) ($mSlotNo ^ ($mSlotNo >>> 32));
        final Object $mName = this.getName();
        // A null string adds 43, matching equals, which treats two nulls as equal.
        result = result * PRIME + ($mName == null ? 43 : $mName.hashCode());
        final Object $mSharedType = this.getSharedType();
        result = result * PRIME + ($mSharedType == null ? 43 : $mSharedType.hashCode());
        final Object $mModelName = this.getModelName();
        result = result * PRIME + ($mModelName == null ? 43 : $mModelName.hashCode());
        final Object $mCameraVersion = this.getCameraVersion();
        result = result * PRIME + ($mCameraVersion == null ? 43 : $mCameraVersion.hashCode());
        final Object $mDescription = this.getDescription();
        result = result * PRIME + ($mDescription == null ? 43 : $mDescription.hashCode());
        return result;
    }

    public void setCameraVersion(String cameraVersion) {
        this.mCameraVersion = cameraVersion;
    }

    public void setModelName(String modelName) {
        this.mModelName = modelName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setSharedType(String sharedType) {
        this.mSharedType = sharedType;
    }

    public void setSlotNo(long slotNo) {
        this.mSlotNo = slotNo;
    }

    @Override
    public String toString() {
        // Lists all six fields in declaration order, with nulls printed as "null".
        return "Request(mSlotNo=" + this.getSlotNo() + ", mName=" + this.getName() + ", mSharedType=" + this.getSharedType() + ", mModelName=" + this.getModelName() + ", mCameraVersion=" + this.getCameraVersion() + ", mDescription=" + this.getDescription() + ")";
    }
}
