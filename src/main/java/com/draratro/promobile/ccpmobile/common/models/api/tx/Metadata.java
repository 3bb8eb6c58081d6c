/*
 * Gson-mapped changed and enabled flags with value equality and hashing, used by LicensedFunction
 * for both of its feature entries.
 */
package com.draratro.promobile.ccpmobile.common.models.api.tx;

import com.google.gson.annotations.SerializedName;

/**
 * 機能の使用有無を示すクラス
 */
public class Metadata {

    @SerializedName("changed")
    private boolean mChanged;
    @SerializedName("enabled")
    private boolean mEnabled;

    public Metadata() {
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Metadata)) return false;
        final Metadata other = (Metadata) o;
        if (!other.canEqual(this)) return false;
        // Compares both flags. A Hevc with the same flags is still unequal because of the
        // instanceof check above.
        if (this.isChanged() != other.isChanged()) return false;
        if (this.isEnabled() != other.isEnabled()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof Metadata;
    }

    /**
     * False contributes 97 and true 79 after each multiply by 59. Two false flags give 156, then
     * 156*59+97=9301.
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
     * Mutates in place, so an instance already used as a hash key keeps its old bucket.
     */
    public void setChanged(final boolean mChanged) {
        this.mChanged = mChanged;
    }

    public void setEnabled(final boolean mEnabled) {
        this.mEnabled = mEnabled;
    }

    public String toString() {
        return "Metadata(mChanged=" + this.isChanged() + ", mEnabled=" + this.isEnabled() + ")";
    }
}
