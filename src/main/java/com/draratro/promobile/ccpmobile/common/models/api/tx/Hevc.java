/*
 * Gson-mapped pair of changed and enabled flags with value equality. Metadata has the same shape,
 * but neither type equals the other.
 */
package com.draratro.promobile.ccpmobile.common.models.api.tx;

import com.google.gson.annotations.SerializedName;

public class Hevc {

    @SerializedName("changed")
    private boolean mChanged;
    @SerializedName("enabled")
    private boolean mEnabled;

    public Hevc() {
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Hevc)) return false;
        final Hevc other = (Hevc) o;
        if (!other.canEqual(this)) return false;
        if (this.isChanged() != other.isChanged()) return false;
        if (this.isEnabled() != other.isEnabled()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof Hevc;
    }

    /**
     * Each flag adds 79 when true and 97 when false, after the running value is multiplied by 59.
     * changed=true, enabled=false gives 59+79=138, then 138*59+97=8239.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isChanged() ? 79 : 97);
        result = result * PRIME + (this.isEnabled() ? 79 : 97);
        return result;
    }

    public boolean isChanged() {
        return this.mChanged;
    }

    public boolean isEnabled() {
        return this.mEnabled;
    }

    /**
     * Setters mutate in place, so hash-based collections holding an instance must be rebuilt after
     * a change.
     */
    public void setChanged(final boolean mChanged) {
        this.mChanged = mChanged;
    }

    public void setEnabled(final boolean mEnabled) {
        this.mEnabled = mEnabled;
    }

    public String toString() {
        return "Hevc(mChanged=" + this.isChanged() + ", mEnabled=" + this.isEnabled() + ")";
    }
}
