package com.draratro.promobile.ccpmobile.common.models.devicestatus;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
public class CameraStatus2 {

    @Data
    public abstract static class CameraStatus2ItemBase {
        /**
         * Lombok names the accessors isControl() and setControl() for this boolean. Because
         * subclasses use callSuper = true, this flag takes part in their equals and hashCode.
         */
        private boolean isControl = true;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2ND extends CameraStatus2ItemBase {
        private CameraStatus2NDMode mode;
        private CameraStatus2NDEnable enable;
        private CameraStatus2NDValue value;
        private DepthOfFieldAdjustmentMode depthOfFieldAdjustmentMode;

        public CameraStatus2ND() {
            this.mode = new CameraStatus2NDMode();
            this.enable = new CameraStatus2NDEnable();
            this.value = new CameraStatus2NDValue();
            this.depthOfFieldAdjustmentMode = DepthOfFieldAdjustmentMode.OFF;
        }

        /**
         * The nested parts are newly constructed, but the enum mode is assigned directly because
         * enum constants are shared singletons.
         */
        public CameraStatus2ND(CameraStatus2ND cameraStatus2ND) {
            this.mode = new CameraStatus2NDMode(cameraStatus2ND.getMode());
            this.enable = new CameraStatus2NDEnable(cameraStatus2ND.getEnable());
            this.value = new CameraStatus2NDValue(cameraStatus2ND.getValue());
            this.depthOfFieldAdjustmentMode = cameraStatus2ND.getDepthOfFieldAdjustmentMode();
        }

        public boolean isLocked() {
            // The ND is locked only when mode, enable and value are all locked; one unlocked part
            // unlocks the whole.
            return mode.isLocked() && enable.isLocked() && value.isLocked();
        }

        public boolean isDepthOfFieldAdjustmentMode() {
            // A null mode counts as off here, the same as OFF.
            return (depthOfFieldAdjustmentMode == DepthOfFieldAdjustmentMode.ON);
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2Iris extends CameraStatus2ItemBase {
        private boolean closeEnabled = false;
        private CameraStatus2IrisMode mode;
        private CameraStatus2IrisDisplayMode displayMode;
        private CameraStatus2IrisValue fValue;
        private CameraStatus2IrisValue tValue;
        private boolean oldKey = false;

        public CameraStatus2Iris() {
            this.mode = new CameraStatus2IrisMode();
            this.displayMode = new CameraStatus2IrisDisplayMode();
            this.fValue = new CameraStatus2IrisValue();
            this.tValue = new CameraStatus2IrisValue();
            this.closeEnabled = false;
            this.oldKey = false;
        }

        public CameraStatus2Iris(CameraStatus2Iris cameraStatus2Iris) {
            this.mode = new CameraStatus2IrisMode(cameraStatus2Iris.getMode());
            this.displayMode = new CameraStatus2IrisDisplayMode(cameraStatus2Iris.getDisplayMode());
            this.fValue = new CameraStatus2IrisValue(cameraStatus2Iris.getFValue());
            this.tValue = new CameraStatus2IrisValue(cameraStatus2Iris.getTValue());
            this.closeEnabled = cameraStatus2Iris.isCloseEnabled();
            this.oldKey = cameraStatus2Iris.isOldKey();
        }

        public boolean isLocked() {

            if (!oldKey) {
                // With the new key the iris counts as locked when the mode is locked and either
                // the F value or the T value is locked.
                return this.mode.isLocked() && (this.fValue.isLocked() || this.tValue.isLocked());
            }

            // With the old key only the F value is taken into account
            return this.mode.isLocked() && (this.fValue.isLocked());

        }
    }

    private CameraStatus2ND nd;
    private CameraStatus2Iris iris;
    private CameraStatus2Shutter shutter;
    private CameraStatus2Focus focus;
    private CameraStatus2Zoom zoom;
    private CameraStatus2WhiteBalance wb;
    private CameraStatus2Gain gain;
    private CameraStatus2Gamma gamma;

    public CameraStatus2() {
        this.iris = new CameraStatus2Iris();
        this.nd = new CameraStatus2ND();
        this.shutter = new CameraStatus2Shutter();
        this.focus = new CameraStatus2Focus();
        this.zoom = new CameraStatus2Zoom();
        this.wb = new CameraStatus2WhiteBalance();
        this.gain = new CameraStatus2Gain();
        this.gamma = new CameraStatus2Gamma();
    }

    /**
     * Builds a new object for every sub-status instead of sharing the source's references. The
     * source and each of its sub-statuses must be non-null, or this throws a NullPointerException.
     */
    public CameraStatus2(CameraStatus2 cameraStatus2) {
        this.iris = new CameraStatus2Iris(cameraStatus2.getIris());
        this.nd = new CameraStatus2ND(cameraStatus2.getNd());
        this.shutter = new CameraStatus2Shutter(cameraStatus2.getShutter());
        this.focus = new CameraStatus2Focus(cameraStatus2.getFocus());
        this.zoom = new CameraStatus2Zoom(cameraStatus2.getZoom());
        this.wb = new CameraStatus2WhiteBalance(cameraStatus2.getWb());
        this.gain = new CameraStatus2Gain(cameraStatus2.getGain());
        this.gamma = new CameraStatus2Gamma(cameraStatus2.getGamma());
    }

    public enum DepthOfFieldAdjustmentMode {
        ON,
        OFF,
    }
}
