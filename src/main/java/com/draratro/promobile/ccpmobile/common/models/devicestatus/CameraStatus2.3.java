package com.draratro.promobile.ccpmobile.common.models.devicestatus;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

public class CameraStatus2 {

    private CameraStatus2Gain gain;

    @Getter
    @Setter
    public static abstract class CameraStatus2ItemBase {
        /**
         * Items start out controllable.
         */
        private boolean isControl = true;

        /**
         * Subclasses override this so that equality holds both ways: a base instance never equals
         * a subclass instance that adds fields.
         */
        protected boolean canEqual(Object other) {
            return other instanceof CameraStatus2ItemBase;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof CameraStatus2ItemBase)) {
                return false;
            }
            CameraStatus2ItemBase other = (CameraStatus2ItemBase) o;
            if (!other.canEqual((Object)this)) {
                return false;
            }
            if (this.isControl() != other.isControl()) {
                return false;
            }
            return true;
        }
        /**
         * Uses only isControl, matching equals, so equal objects hash alike.
         */
        public int hashCode() {
            int result = 1;
            result = result * 59 + (this.isControl() ? 79 : 97);
            return result;
        }
        public String toString() {
            return "CameraStatus2.CameraStatus2ItemBase(isControl=" + this.isControl() + ")";
        }
    }

    public enum DepthOfFieldAdjustmentMode {
        ON,
        OFF
    }

    /**
     * callSuper makes equals and hashCode also compare the inherited isControl flag.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2Gain extends CameraStatus2ItemBase {
        private CameraStatus2GainMode mode;
        private CameraStatus2GainType Type;
        private CameraStatus2GainIsoValue isoValue;
        private CameraStatus2GainDbValue dbValue;
        private CameraStatus2GainBaseSensitivity baseSensitivity;
        private CameraStatus2GainBaseIso baseIso;
        private CameraStatus2EIGain eiGain;
        private DepthOfFieldAdjustmentMode depthOfFieldAdjustmentMode;
        private boolean isDepthOfFieldAdjustmentInterlocking;

        /**
         * Every item starts non-null, so isLocked and the copy constructor work unless a setter
         * later stores null.
         */
        public CameraStatus2Gain() {
            this.mode = new CameraStatus2GainMode();
            this.Type = new CameraStatus2GainType();
            this.isoValue = new CameraStatus2GainIsoValue();
            this.dbValue = new CameraStatus2GainDbValue();
            this.baseSensitivity = new CameraStatus2GainBaseSensitivity();
            this.baseIso = new CameraStatus2GainBaseIso();
            this.eiGain = new CameraStatus2EIGain();
            this.depthOfFieldAdjustmentMode = DepthOfFieldAdjustmentMode.OFF;
            this.isDepthOfFieldAdjustmentInterlocking = false;
        }

        /**
         * Deep copy: each nested item goes through its own copy constructor, so editing the copy
         * leaves the source untouched. Throws NullPointerException if other is null.
         */
        public CameraStatus2Gain(CameraStatus2Gain other) {
            this.mode = new CameraStatus2GainMode(other.getMode());
            this.Type = new CameraStatus2GainType(other.getType());
            this.isoValue = new CameraStatus2GainIsoValue(other.getIsoValue());
            this.dbValue = new CameraStatus2GainDbValue(other.getDbValue());
            this.baseSensitivity = new CameraStatus2GainBaseSensitivity(other.getBaseSensitivity());
            this.baseIso = new CameraStatus2GainBaseIso(other.getBaseIso());
            this.eiGain = new CameraStatus2EIGain(other.getEiGain());
            this.depthOfFieldAdjustmentMode = other.getDepthOfFieldAdjustmentMode();
            this.isDepthOfFieldAdjustmentInterlocking = other.isDepthOfFieldAdjustmentInterlocking();
        }

        /**
         * True only when all six items are locked; Type is not checked.
         */
        public boolean isLocked() {
            return this.mode.isLocked()
                    && this.isoValue.isLocked()
                    && this.dbValue.isLocked()
                    && this.baseSensitivity.isLocked()
                    && this.baseIso.isLocked()
                    && this.eiGain.isLocked();
        }

        public boolean isDepthOfFieldAdjustmentMode() {
            return this.depthOfFieldAdjustmentMode == DepthOfFieldAdjustmentMode.ON;
        }
    }
}
