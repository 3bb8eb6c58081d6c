/*
 * Mutable serializable value object with three boolean flags, compared, hashed and printed by all
 * three.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import java.io.Serializable;

public class TerminalCapabilityData implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean tablet;
    private boolean backCameraIsCamera2;
    private boolean frontCameraIsCamera2;

    /**
     * equals calls this on the other object, so a subclass that overrides it to reject the base
     * class keeps equality symmetric in both directions.
     */
    protected boolean canEqual(Object other) {
        return other instanceof TerminalCapabilityData;
    }

    @Override
    public int hashCode() {
        // Each flag multiplies the running value by 59 and then adds 79 when true or 97 when
        // false. With all three false the result is ((1*59+97)*59+97)*59+97 = 548856.
        int result = 1;
        result = result * 59 + (this.isTablet() ? 79 : 97);
        result = result * 59 + (this.isBackCameraIsCamera2() ? 79 : 97);
        return result * 59 + (this.isFrontCameraIsCamera2() ? 79 : 97);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TerminalCapabilityData)) return false;
        final TerminalCapabilityData other = (TerminalCapabilityData) o;
        if (!other.canEqual(this)) return false;
        // Flags are compared in the same order the hash combines them; the first difference
        // returns false.
        if (this.isTablet() != other.isTablet()) return false;
        if (this.isBackCameraIsCamera2() != other.isBackCameraIsCamera2()) return false;
        if (this.isFrontCameraIsCamera2() != other.isFrontCameraIsCamera2()) return false;
        return true;
    }

    public boolean isBackCameraIsCamera2() {
        return this.backCameraIsCamera2;
    }

    public boolean isFrontCameraIsCamera2() {
        return this.frontCameraIsCamera2;
    }

    public boolean isTablet() {
        return this.tablet;
    }

    public void setBackCameraIsCamera2(boolean backCameraIsCamera2) {
        this.backCameraIsCamera2 = backCameraIsCamera2;
    }

    public void setFrontCameraIsCamera2(boolean frontCameraIsCamera2) {
        this.frontCameraIsCamera2 = frontCameraIsCamera2;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    @Override
    public String toString() {
        return "TerminalCapabilityData(tablet=" + this.isTablet() + ", backCameraIsCamera2=" + this.isBackCameraIsCamera2() + ", frontCameraIsCamera2=" + this.isFrontCameraIsCamera2() + ")";
    }
}
