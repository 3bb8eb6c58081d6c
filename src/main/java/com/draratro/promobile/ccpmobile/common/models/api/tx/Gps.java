/*
 * Mutable GPS reading holding latitude, longitude and a modified-on string, with value equality
 * and hashing over all three fields in that order.
 */
package com.draratro.promobile.ccpmobile.common.models.api.tx;

public class Gps {

    private double mLat;
    private double mLon;
    private String mModifiedOn;

    public Gps() {
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Gps)) return false;
        final Gps other = (Gps) o;
        // Asking the other object's canEqual keeps equality symmetric if a subclass narrows it.
        if (!other.canEqual(this)) return false;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches the bit-based hash below.
        if (Double.compare(this.getLat(), other.getLat()) != 0) return false;
        if (Double.compare(this.getLon(), other.getLon()) != 0) return false;
        final String this$mModifiedOn = this.getModifiedOn();
        final String other$mModifiedOn = other.getModifiedOn();
        if (this$mModifiedOn == null ? other$mModifiedOn != null : !this$mModifiedOn.equals(other$mModifiedOn))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof Gps;
    }

    /**
     * Folds each field into result times 59. Doubles fold their high and low 32 bits by XOR, and a
     * null string adds 43. Zero coordinates with a null time give 59, then 3481, then 205422.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $mLat = Double.doubleToLongBits(this.getLat());
        result = result * PRIME + (int) ($mLat >>> 32 ^ $mLat);
        final long $mLon = Double.doubleToLongBits(this.getLon());
        result = result * PRIME + (int) ($mLon >>> 32 ^ $mLon);
        final String $mModifiedOn = this.getModifiedOn();
        result = result * PRIME + ($mModifiedOn == null ? 43 : $mModifiedOn.hashCode());
        return result;
    }

    public double getLat() {
        return this.mLat;
    }

    public double getLon() {
        return this.mLon;
    }

    public String getModifiedOn() {
        return this.mModifiedOn;
    }

    /**
     * Changing a field of an instance stored in a hash set or used as a map key changes its hash
     * and strands it.
     */
    public void setLat(final double mLat) {
        this.mLat = mLat;
    }

    public void setLon(final double mLon) {
        this.mLon = mLon;
    }

    public void setModifiedOn(final String mModifiedOn) {
        this.mModifiedOn = mModifiedOn;
    }

    public String toString() {
        return "Gps(mLat=" + this.getLat() + ", mLon=" + this.getLon() + ", mModifiedOn=" + this.getModifiedOn() + ")";
    }
}
