package com.draratro.promobile.ccpmobile.common.models.devicestatus;

import lombok.Data;
import lombok.EqualsAndHashCode;

public class CameraStatus2 {

    private CameraStatus2Shutter shutter;
    private CameraStatus2Focus focus;
    private CameraStatus2Zoom zoom;

    public enum TrackingStatus {
        OFF,
        Focusing,
        Tracking
    }

    public enum TouchSpotStatus {
        Stopped,
        Running
    }

    @Data
    public abstract static class CameraStatus2ItemBase {
        /**
         * Starts true, so every item is controllable unless told otherwise. With callSuper = true
         * below, this flag takes part in equals and hashCode.
         */
        private boolean isControl = true;
    }

    /**
     * callSuper = true makes equality also compare the inherited isControl flag, not just the
     * fields declared here.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2Shutter extends CameraStatus2ItemBase {
        private CameraStatus2ShutterMode mode;
        private CameraStatus2ShutterAuto auto;
        private CameraStatus2ShutterAbsolute slow;
        private CameraStatus2ShutterAbsolute speed;
        private CameraStatus2ShutterAbsolute angle;
        private CameraStatus2ShutterRelative ecs;
        private CameraStatus2ShutterOff off;
        private boolean isLockChangeSpeedORAngleMode;

        public CameraStatus2Shutter() {
            mode = new CameraStatus2ShutterMode();
            auto = new CameraStatus2ShutterAuto();
            slow = new CameraStatus2ShutterAbsolute();
            speed = new CameraStatus2ShutterAbsolute();
            angle = new CameraStatus2ShutterAbsolute();
            ecs = new CameraStatus2ShutterRelative();
            off = new CameraStatus2ShutterOff();
            isLockChangeSpeedORAngleMode = false;
        }

        /**
         * Deep copy: each nested item is rebuilt through its own copy constructor so the two
         * shutters share no mutable state. other must not be null.
         */
        public CameraStatus2Shutter(CameraStatus2Shutter other) {
            mode = new CameraStatus2ShutterMode(other.getMode());
            auto = new CameraStatus2ShutterAuto(other.getAuto());
            slow = new CameraStatus2ShutterAbsolute(other.getSlow());
            speed = new CameraStatus2ShutterAbsolute(other.getSpeed());
            angle = new CameraStatus2ShutterAbsolute(other.getAngle());
            ecs = new CameraStatus2ShutterRelative(other.getEcs());
            off = new CameraStatus2ShutterOff(other.getOff());
            isLockChangeSpeedORAngleMode = other.isLockChangeSpeedORAngleMode();
        }

        /**
         * Locked only when every adjustable shutter item is locked and the speed/angle mode change
         * is also locked; off is not checked. The flag starts false, so a new shutter never
         * reports locked.
         */
        public boolean isLocked() {
            return mode.isLocked()
                    && auto.isLocked()
                    && slow.isLocked()
                    && speed.isLocked()
                    && angle.isLocked()
                    && ecs.isLocked()
                    && isLockChangeSpeedORAngleMode;
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2Focus extends CameraStatus2ItemBase {
        private CameraStatus2FocusMode mode;
        private CameraStatus2FocusDistance distance;
        private TouchSpotStatus touchSpotStatus;
        private TrackingStatus trackingStatus;

        public CameraStatus2Focus() {
            mode = new CameraStatus2FocusMode();
            distance = new CameraStatus2FocusDistance();
            touchSpotStatus = TouchSpotStatus.Stopped;
            trackingStatus = TrackingStatus.OFF;
        }

        /**
         * Nested items are deep-copied; the two status enums are shared as is, since enum
         * constants are immutable.
         */
        public CameraStatus2Focus(CameraStatus2Focus other) {
            mode = new CameraStatus2FocusMode(other.getMode());
            distance = new CameraStatus2FocusDistance(other.getDistance());
            touchSpotStatus = other.getTouchSpotStatus();
            trackingStatus = other.getTrackingStatus();
        }

        /**
         * Touch-spot and tracking state do not affect the lock; only mode and distance do.
         */
        public boolean isLocked() {
            return mode.isLocked() && distance.isLocked();
        }

        /**
         * True for any active touch spot, and for every tracking state except OFF.
         */
        public boolean isTouchFoucusingOrTracking() {
            return (touchSpotStatus == TouchSpotStatus.Running || trackingStatus == TrackingStatus.Focusing || trackingStatus == TrackingStatus.Tracking);
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2Zoom extends CameraStatus2ItemBase {
        private CameraStatus2ZoomUnit unit;
        private CameraStatus2ZoomValue value;
        private CameraStatus2ZoomDistance distance;
        private CameraStatus2ZoomClearImage ciz;

        public CameraStatus2Zoom() {
            unit = new CameraStatus2ZoomUnit();
            value = new CameraStatus2ZoomValue();
            distance = new CameraStatus2ZoomDistance();
            ciz = new CameraStatus2ZoomClearImage();
        }

        public CameraStatus2Zoom(CameraStatus2Zoom other) {
            unit = new CameraStatus2ZoomUnit(other.getUnit());
            value = new CameraStatus2ZoomValue(other.getValue());
            distance = new CameraStatus2ZoomDistance(other.getDistance());
            ciz = new CameraStatus2ZoomClearImage(other.getCiz());
        }

        /**
         * Only the zoom value decides the lock; unit, distance and clear image zoom are ignored.
         */
        public boolean isLocked() {
            return value.isLocked();
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2WhiteBalance extends CameraStatus2ItemBase {
        private CameraStatus2WhiteBalanceMode mode;
        private CameraStatus2WhiteBalanceValue atw;
        private boolean isPushAwbEnabled;
        private boolean isColorTempEnabled;
        private boolean isTintEnabled;

        public CameraStatus2WhiteBalance() {
            mode = new CameraStatus2WhiteBalanceMode();
            atw = new CameraStatus2WhiteBalanceValue();
            isPushAwbEnabled = false;
            isColorTempEnabled = false;
            isTintEnabled = false;
        }

        /**
         * Nested mode and ATW value are copied; the three enable flags are plain booleans copied
         * by value.
         */
        public CameraStatus2WhiteBalance(CameraStatus2WhiteBalance other) {
            mode = new CameraStatus2WhiteBalanceMode(other.getMode());
            atw = new CameraStatus2WhiteBalanceValue(other.getAtw());
            isPushAwbEnabled = other.isPushAwbEnabled();
            isColorTempEnabled = other.isColorTempEnabled();
            isTintEnabled = other.isTintEnabled();
        }

        /**
         * Locked when the ATW value, its temperature and its tint are locked and push AWB is off.
         */
        public boolean isLocked() {
            return atw.isLocked() && atw.getTemperature().isLocked() && atw.getTint().isLocked() && !isPushAwbEnabled();
        }
    }

}
