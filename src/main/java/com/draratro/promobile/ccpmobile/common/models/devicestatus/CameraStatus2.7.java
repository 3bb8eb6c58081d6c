package com.draratro.promobile.ccpmobile.common.models.devicestatus;

import android.util.Pair;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Each copy constructor here copies every field from the source, including the lock flag, so a
 * copy compares equal to its source.
 */
public class CameraStatus2 {

    /**
     * 基本クラス
     */
    public abstract static class CameraStatus2Base {
        private boolean locked = false;

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof CameraStatus2Base)) return false;
            final CameraStatus2Base other = (CameraStatus2Base) o;
            // Asking the other object whether it accepts this one keeps equals symmetric. A
            // subclass overrides canEqual to accept only its own type, so a bare base instance
            // never equals a subclass instance in either direction.
            if (!other.canEqual((Object) this)) return false;
            if (this.isLocked() != other.isLocked()) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof CameraStatus2Base;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            // This gives 59 + 79 = 138 when locked and 59 + 97 = 156 when not.
            result = result * PRIME + (this.isLocked() ? 79 : 97);
            return result;
        }

        public boolean isLocked() {
            return this.locked;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        @Override
        public String toString() {
            return "CameraStatus2.CameraStatus2Base(locked=" + this.isLocked() + ")";
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2WhiteBalanceMode extends CameraStatus2Base {
        private WhiteBalanceMode mode;

        public CameraStatus2WhiteBalanceMode() {
            this.mode = WhiteBalanceMode.ATW;
        }

        public CameraStatus2WhiteBalanceMode(CameraStatus2WhiteBalanceMode src) {
            this.mode = src.getMode();
            this.setLocked(src.isLocked());
        }
    }

    public enum WhiteBalanceMode {
        ATW,
        Manual;

        @Override
        public String toString() {
            // ATW (ordinal 0) returns the literal "ATW"; every other constant returns its declared
            // name, so Manual prints "Manual".
            if (ordinal() != 0) {
                return super.toString();
            }
            return "ATW";
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2ZoomClearImage extends CameraStatus2ValueBase {
        private double value = 0;
        /**
         * The range is -1..1 until a real range is set.
         */
        private Pair<Long, Long> valueMinMax = new Pair<>(-1L, 1L);
        private boolean available = false;

        public CameraStatus2ZoomClearImage() {
            super();
        }

        public CameraStatus2ZoomClearImage(CameraStatus2ZoomClearImage src) {
            this.value = src.getValue();
            // A new Pair is built so the copy does not hold the source's Pair instance. src and
            // its range must be non-null, or this throws NullPointerException.
            this.valueMinMax = new Pair<>(src.getValueMinMax().first, src.getValueMinMax().second);
            this.available = src.isAvailable();
            this.setEnable(src.isEnable());
            this.setLocked(src.isLocked());
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2ZoomDistance extends CameraStatus2ValueBase {
        private long distance = 0;
        private Pair<Long, Long> valueMinMax = new Pair<>(-1L, 1L);

        public CameraStatus2ZoomDistance() {
            super();
        }

        public CameraStatus2ZoomDistance(CameraStatus2ZoomDistance src) {
            this.distance = src.getDistance();
            this.valueMinMax = new Pair<>(src.getValueMinMax().first, src.getValueMinMax().second);
            this.setEnable(src.isEnable());
            this.setLocked(src.isLocked());
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2ZoomValue extends CameraStatus2ValueBase {
        private double value = 0;
        private Pair<Long, Long> valueMinMax = new Pair<>(-1L, 1L);

        public CameraStatus2ZoomValue() {
            super();
            this.setLocked(false);
        }

        public CameraStatus2ZoomValue(CameraStatus2ZoomValue src) {
            this.value = src.getValue();
            this.valueMinMax = new Pair<>(src.getValueMinMax().first, src.getValueMinMax().second);
            this.setEnable(src.isEnable());
            this.setLocked(src.isLocked());
        }
    }

    // Zoom unit
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2ZoomUnit extends CameraStatus2Base {
        private ZoomUnit unit;

        public CameraStatus2ZoomUnit() {
            this.unit = ZoomUnit.PERCENT;
        }

        public CameraStatus2ZoomUnit(CameraStatus2ZoomUnit src) {
            this.unit = src.getUnit();
            this.setLocked(src.isLocked());
        }
    }

    public enum ZoomUnit{
        PERCENT,
        MILIMETER,
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2FocusDistance extends CameraStatus2ValueBase {
        private double distance = 0;
        private FocusUnit unit = FocusUnit.Meter;
        private Pair<Long, Long> valueMinMax = new Pair<>(-1L, 1L);

        public CameraStatus2FocusDistance() {
            super();
        }

        public CameraStatus2FocusDistance(CameraStatus2FocusDistance src) {
            this.distance = src.getDistance();
            this.unit = src.getUnit();
            this.valueMinMax = new Pair<>(src.getValueMinMax().first, src.getValueMinMax().second);
            this.setEnable(src.isEnable());
            this.setLocked(src.isLocked());
        }
    }

    public enum FocusUnit {
        Meter,
        Feet,
    }

    public enum FocusMode {
        Unknown,
        Auto,
        Manual,
    }

    public enum TouchSpotStatus {
        Stopped,
        Running,
    }

    public enum TrackingStatus {
        OFF,
        Focusing,
        Tracking,
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2FocusMode extends CameraStatus2Base {
        private FocusMode mode;

        /**
         * Starts in Auto, not Unknown.
         */
        public CameraStatus2FocusMode() {
            super();
            this.mode = FocusMode.Auto;
        }

        public CameraStatus2FocusMode(CameraStatus2FocusMode src) {
            super();
            this.mode = src.getMode();
            this.setLocked(src.isLocked());
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2ShutterRelative extends CameraStatus2ValueBase {
        private long value = 0;
        private Pair<Long, Long> valueMinMax = new Pair<>(-1L, 1L);
        private CameraStatus2ShutterECSEnable ecsEnable = new CameraStatus2ShutterECSEnable();

        public CameraStatus2ShutterRelative() {
            super();
        }

        public CameraStatus2ShutterRelative(CameraStatus2ShutterRelative src) {
            this.value = src.getValue();
            this.valueMinMax = new Pair<>(src.getValueMinMax().first, src.getValueMinMax().second);
            // The nested ECS status is copied through its own copy constructor, so the two objects
            // do not share it.
            this.ecsEnable = new CameraStatus2ShutterECSEnable(src.getEcsEnable());
            this.setEnable(src.isEnable());
            this.setLocked(src.isLocked());
        }

        /**
         * Replaces the whole range with a new Pair rather than changing the old one.
         */
        public void updateMinMax(long min, long max) {
            this.valueMinMax = new Pair<>(min, max);
        }
    }
}
