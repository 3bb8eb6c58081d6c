/*
 * Gson-mapped holder of two feature states, each read into a Metadata object from the metadata key
 * and the hevc key. Equality and hashing compare both, and two nulls count as equal.
 */
package com.draratro.promobile.ccpmobile.common.models.api.tx;

import com.google.gson.annotations.SerializedName;

/**
 * ライセンス機能(metadata / hevc)の状態を保持するクラス
 */
public class LicensedFunction {

    @SerializedName("metadata")
    private Metadata mMetadata;
    /**
     * Deserialized into Metadata, so getHevc returns a Metadata with its own changed and enabled
     * flags.
     */
    @SerializedName("hevc")
    private Metadata mHevc;

    public LicensedFunction() {
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LicensedFunction)) return false;
        final LicensedFunction other = (LicensedFunction) o;
        // Delegates to the other side's canEqual so equality stays symmetric with subclasses.
        if (!other.canEqual(this)) return false;
        final Metadata this$mMetadata = this.getMetadata();
        final Metadata other$mMetadata = other.getMetadata();
        if (this$mMetadata == null ? other$mMetadata != null : !this$mMetadata.equals(other$mMetadata))
            return false;
        final Metadata this$mHevc = this.getHevc();
        final Metadata other$mHevc = other.getHevc();
        if (this$mHevc == null ? other$mHevc != null : !this$mHevc.equals(other$mHevc)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LicensedFunction;
    }

    /**
     * Null members add 43. With both null the hash is 1*59+43=102, then 102*59+43=6061. With a
     * default Metadata (hash 9301) and a null hevc it is 9360, then 552283.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Metadata $mMetadata = this.getMetadata();
        result = result * PRIME + ($mMetadata == null ? 43 : $mMetadata.hashCode());
        final Metadata $mHevc = this.getHevc();
        result = result * PRIME + ($mHevc == null ? 43 : $mHevc.hashCode());
        return result;
    }

    public Metadata getHevc() {
        return this.mHevc;
    }

    public Metadata getMetadata() {
        return this.mMetadata;
    }

    public void setHevc(final Metadata mHevc) {
        this.mHevc = mHevc;
    }

    public void setMetadata(final Metadata mMetadata) {
        this.mMetadata = mMetadata;
    }

    public String toString() {
        return "LicensedFunction(mMetadata=" + this.getMetadata() + ", mHevc=" + this.getHevc() + ")";
    }
}
