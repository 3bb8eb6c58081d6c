/*
 * Holds a mutable snapshot of a camera's control status, grouped into ND, iris, shutter, focus,
 * zoom, white balance, gain and gamma items, plus standalone value holders for base look, scene
 * file and LUT settings. Each item is built from small holders that carry a lock flag through
 * CameraStatus2Base and, for value holders, an enable flag through CameraStatus2ValueBase. An
 * item's isLocked combines chosen part locks into one answer. Each concrete class pairs a default
 * constructor with a copy constructor that allocates new nested holders, lists and maps. A copied
 * tree can therefore be edited without changing its source, while Lombok supplies accessors,
 * toString and equals/hashCode.
 */
package com.draratro.promobile.ccpmobile.common.models.devicestatus;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Root of the tree. The no-arg constructor fills all eight item fields, so the getters return
 * non-null items until a setter stores null.
 */
@Data
public class CameraStatus2 {

    /**
     * Parent of the eight item classes. Lombok turns the boolean isControl field into isControl()
     * and setControl(), and each item's callSuper equals includes it.
     */
    @Data
    public abstract static class CameraStatus2ItemBase {
        private boolean isControl = true;
    }

    /**
     * ND item made of a mode holder, an on/off holder and a value holder, plus a depth-of-field
     * adjustment switch.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2ND extends CameraStatus2ItemBase {
        private CameraStatus2NDMode mode;
        private CameraStatus2NDEnable enable;
        private CameraStatus2NDValue value;
        /**
         * Kept as a plain enum rather than a holder, so it has no lock of its own and isLocked
         * does not consider it.
         */
        private DepthOfFieldAdjustmentMode depthOfFieldAdjustmentMode;

        /**
         * Defaults: mode Auto, ND disabled, value 0 with an empty value list, and depth-of-field
         * adjustment OFF.
         */
        public CameraStatus2ND() {
            this.mode = new CameraStatus2NDMode();
            this.enable = new CameraStatus2NDEnable();
            this.value = new CameraStatus2NDValue();
            this.depthOfFieldAdjustmentMode = DepthOfFieldAdjustmentMode.OFF;
        }

        /**
         * Each holder is rebuilt through its own copy constructor, so changing this copy's lists
         * or lock flags leaves the source untouched. The enum is copied by reference because
         * constants cannot change. A null argument or a null holder inside it throws
         * NullPointerException.
         */
        public CameraStatus2ND(CameraStatus2ND cameraStatus2ND) {
            this.mode = new CameraStatus2NDMode(cameraStatus2ND.getMode());
            this.enable = new CameraStatus2NDEnable(cameraStatus2ND.getEnable());
            this.value = new CameraStatus2NDValue(cameraStatus2ND.getValue());
            this.depthOfFieldAdjustmentMode = cameraStatus2ND.getDepthOfFieldAdjustmentMode();
        }

        /**
         * All three holders must report locked. For example, locked mode and value with an
         * unlocked enable holder gives false.
         */
        public boolean isLocked() {
            return mode.isLocked() && enable.isLocked() && value.isLocked();
        }

        /**
         * True only for ON, so the default OFF gives false. This sits beside Lombok's
         * getDepthOfFieldAdjustmentMode(), which returns the enum itself.
         */
        public boolean isDepthOfFieldAdjustmentMode() {
            return (depthOfFieldAdjustmentMode == DepthOfFieldAdjustmentMode.ON);
        }
    }

    /**
     * Iris item with a mode holder, an F/T display-mode holder and separate value holders for the
     * F and T numbers. Two boolean switches alter how close and locking behave.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2Iris extends CameraStatus2ItemBase {
        private boolean closeEnabled = false;
        private CameraStatus2IrisMode mode;
        private CameraStatus2IrisDisplayMode displayMode;
        private CameraStatus2IrisValue fValue;
        private CameraStatus2IrisValue tValue;
        /**
         * When true, isLocked ignores the T value and checks only the F value.
         */
        private boolean oldKey = false;

        /**
         * Restates the false values the field initializers already set, so both switches are off
         * after construction.
         */
        public CameraStatus2Iris() {
            this.mode = new CameraStatus2IrisMode();
            this.displayMode = new CameraStatus2IrisDisplayMode();
            this.fValue = new CameraStatus2IrisValue();
            this.tValue = new CameraStatus2IrisValue();
            this.closeEnabled = false;
            this.oldKey = false;
        }

        /**
         * The four holders are copied through their copy constructors, which also copy the F and T
         * value lists. Both switches are copied as they are.
         */
        public CameraStatus2Iris(CameraStatus2Iris cameraStatus2Iris) {
            this.mode = new CameraStatus2IrisMode(cameraStatus2Iris.getMode());
            this.displayMode = new CameraStatus2IrisDisplayMode(cameraStatus2Iris.getDisplayMode());
            this.fValue = new CameraStatus2IrisValue(cameraStatus2Iris.getFValue());
            this.tValue = new CameraStatus2IrisValue(cameraStatus2Iris.getTValue());
            this.closeEnabled = cameraStatus2Iris.isCloseEnabled();
            this.oldKey = cameraStatus2Iris.isOldKey();
        }

        public boolean isLocked() {

            // Normal rule: the mode lock plus either value lock is enough. For example, mode
            // locked, F unlocked and T locked gives true here but false under the old key. The
            // display-mode lock is not read in either branch.
            if (!oldKey) {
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

    /**
     * Each item is built independently with its own defaults, so the construction order carries no
     * dependency.
     */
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
     * Copies item by item through each item's copy constructor, so every nested holder, list, map
     * and Pair in the new tree is newly allocated. A null argument, or a null item inside it,
     * throws NullPointerException.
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

    /**
     * Used by both the ND and the Gain item. Each item stores its own value, and nothing here
     * keeps the two in step.
     */
    public enum DepthOfFieldAdjustmentMode {
        ON,
        OFF,
    }

    /**
     * Read together with TouchSpotStatus by isTouchFoucusingOrTracking. Any value other than OFF
     * counts as active there.
     */
    public enum TrackingStatus {
        OFF,
        Focusing,
        Tracking
    }

    public enum TouchSpotStatus {
        Stopped,
        Running
    }

    /**
     * Shutter item with a mode holder and one value holder for each shutter mode, plus a flag that
     * takes part in locking.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2Shutter extends CameraStatus2ItemBase {
        private CameraStatus2ShutterMode mode;
        private CameraStatus2ShutterAuto auto;
        private CameraStatus2ShutterAbsolute slow;
        private CameraStatus2ShutterAbsolute speed;
        private CameraStatus2ShutterAbsolute angle;
        /**
         * The relative holder carries its own min/max range and a nested ECS enable holder.
         */
        private CameraStatus2ShutterRelative ecs;
        private CameraStatus2ShutterOff off;
        /**
         * Starts false, and isLocked requires it to be true. A freshly built shutter item
         * therefore never reports locked until this flag is set.
         */
        private boolean isLockChangeSpeedORAngleMode;

        /**
         * Defaults: mode Auto, every value 0, and the slow, speed and angle holders disabled by
         * their own constructor.
         */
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
         * The ecs copy also rebuilds its nested ECS enable holder. The slow, speed and angle lists
         * are copied into new ArrayLists.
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

        public boolean isLocked() {
            // Six holder locks plus the flag must all be true, and the off holder's lock is not
            // read. For example, every holder locked but the flag false gives false.
            return mode.isLocked()
                    && auto.isLocked()
                    && slow.isLocked()
                    && speed.isLocked()
                    && angle.isLocked()
                    && ecs.isLocked()
                    && isLockChangeSpeedORAngleMode;
        }
    }

    /**
     * Focus item with a mode holder, a distance holder and two status enums for touch-spot and
     * tracking activity.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2Focus extends CameraStatus2ItemBase {
        private CameraStatus2FocusMode mode;
        private CameraStatus2FocusDistance distance;
        private TouchSpotStatus touchSpotStatus;
        private TrackingStatus trackingStatus;

        /**
         * Defaults: mode Auto, distance 0 in meters with range -1 to 1, touch spot Stopped and
         * tracking OFF.
         */
        public CameraStatus2Focus() {
            mode = new CameraStatus2FocusMode();
            distance = new CameraStatus2FocusDistance();
            touchSpotStatus = TouchSpotStatus.Stopped;
            trackingStatus = TrackingStatus.OFF;
        }

        /**
         * Holders are rebuilt and the two status enums are copied by reference.
         */
        public CameraStatus2Focus(CameraStatus2Focus other) {
            mode = new CameraStatus2FocusMode(other.getMode());
            distance = new CameraStatus2FocusDistance(other.getDistance());
            touchSpotStatus = other.getTouchSpotStatus();
            trackingStatus = other.getTrackingStatus();
        }

        public boolean isLocked() {
            // Only the mode and distance locks count, so a running touch spot or active tracking
            // does not change the result.
            return mode.isLocked() && distance.isLocked();
        }

        public boolean isTouchFoucusingOrTracking() {
            // True when a touch spot is Running or tracking is Focusing or Tracking. For example,
            // Stopped with Focusing gives true, and Stopped with OFF gives false.
            return (touchSpotStatus == TouchSpotStatus.Running || trackingStatus == TrackingStatus.Focusing || trackingStatus == TrackingStatus.Tracking);
        }
    }

    /**
     * Zoom item with holders for the unit, value, distance and clear-image zoom.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2Zoom extends CameraStatus2ItemBase {
        private CameraStatus2ZoomUnit unit;
        private CameraStatus2ZoomValue value;
        private CameraStatus2ZoomDistance distance;
        /**
         * Clear-image zoom holder. Its available flag starts false.
         */
        private CameraStatus2ZoomClearImage ciz;

        /**
         * Defaults: unit PERCENT, value and distance 0, each with range -1 to 1.
         */
        public CameraStatus2Zoom() {
            unit = new CameraStatus2ZoomUnit();
            value = new CameraStatus2ZoomValue();
            distance = new CameraStatus2ZoomDistance();
            ciz = new CameraStatus2ZoomClearImage();
        }

        /**
         * Each of the four holders is rebuilt, including a fresh copy of each min/max Pair.
         */
        public CameraStatus2Zoom(CameraStatus2Zoom other) {
            unit = new CameraStatus2ZoomUnit(other.getUnit());
            value = new CameraStatus2ZoomValue(other.getValue());
            distance = new CameraStatus2ZoomDistance(other.getDistance());
            ciz = new CameraStatus2ZoomClearImage(other.getCiz());
        }

        public boolean isLocked() {
            // Only the value holder's lock counts. Locking the unit, distance or ciz holder alone
            // still gives false.
            return value.isLocked();
        }
    }

    /**
     * White balance item with a mode holder, an ATW value holder that owns temperature and tint,
     * and three feature switches.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2WhiteBalance extends CameraStatus2ItemBase {
        private CameraStatus2WhiteBalanceMode mode;
        private CameraStatus2WhiteBalanceValue atw;
        /**
         * The only switch isLocked reads. Lombok exposes it as isPushAwbEnabled().
         */
        private boolean isPushAwbEnabled;
        private boolean isColorTempEnabled;
        private boolean isTintEnabled;

        /**
         * Defaults: mode ATW, temperature and tint 0 with range -1 to 1, and all three switches
         * off.
         */
        public CameraStatus2WhiteBalance() {
            mode = new CameraStatus2WhiteBalanceMode();
            atw = new CameraStatus2WhiteBalanceValue();
            isPushAwbEnabled = false;
            isColorTempEnabled = false;
            isTintEnabled = false;
        }

        /**
         * The ATW holder is copied through its copy constructor, which also rebuilds its
         * temperature and tint holders.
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
            // Temperature and tint each keep a lock separate from the ATW holder's own flag, so
            // all three must be set. The mode lock and the colour-temperature and tint switches
            // are not read.
            return atw.isLocked() && atw.getTemperature().isLocked() && atw.getTint().isLocked() && !isPushAwbEnabled();
        }
    }

    /**
     * Gain item with mode, type, ISO and dB value holders, base sensitivity, base ISO and EI gain
     * holders, and a depth-of-field switch with its interlocking flag.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2Gain extends CameraStatus2ItemBase {
        private CameraStatus2GainMode mode;
        /**
         * The field name is capitalised, but Lombok still generates getType() and setType(), and
         * the copy constructor relies on them.
         */
        private CameraStatus2GainType Type;
        private CameraStatus2GainIsoValue isoValue;
        private CameraStatus2GainDbValue dbValue;
        private CameraStatus2GainBaseSensitivity baseSensitivity;
        private CameraStatus2GainBaseIso baseIso;
        private CameraStatus2EIGain eiGain;
        private DepthOfFieldAdjustmentMode depthOfFieldAdjustmentMode;
        /**
         * A boolean flag separate from the DepthOfFieldAdjustmentInterlocking enum, which no field
         * here stores.
         */
        private boolean isDepthOfFieldAdjustmentInterlocking;

        /**
         * Defaults: mode Auto, type dB, base sensitivity and base ISO High, EI gain 0, and
         * depth-of-field OFF with interlocking off.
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
         * Every holder is rebuilt through its copy constructor. The ISO and dB holders in turn
         * copy their inner number holders.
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

        public boolean isLocked() {
            // Six holder locks must be true, while the type lock and both depth-of-field fields
            // are ignored. The ISO and dB holders answer from their inner num holders, not from
            // their own inherited flags.
            return this.mode.isLocked()
                    && this.isoValue.isLocked()
                    && this.dbValue.isLocked()
                    && this.baseSensitivity.isLocked()
                    && this.baseIso.isLocked()
                    && this.eiGain.isLocked();
        }

        public boolean isDepthOfFieldAdjustmentMode() {
            // True only for ON, so the default OFF gives false.
            return this.depthOfFieldAdjustmentMode == DepthOfFieldAdjustmentMode.ON;
        }
    }

    @Getter
    @EqualsAndHashCode(callSuper = true)
    @ToString
    public static class CameraStatus2BaseLookCategory extends CameraStatus2ValueBase {

        // Accessor attributes
        @Setter
        private BaseLookCategory category = BaseLookCategory.PRESET; // Category
        /**
         * Starts empty. The copy constructor gives each copy its own list of the same strings.
         */
        @Setter
        private List<String> valueList = new ArrayList<>(); // Value List
        /**
         * A control flag private to this holder, starting false. It does not come from
         * CameraStatus2ItemBase, which this class does not extend.
         */
        @Setter
        private boolean isControl = false; // Is it possible to control this setting.

        public CameraStatus2BaseLookCategory() {
        }

        /**
         * The enum is copied by reference and the list into a new ArrayList. Enable and locked go
         * through the inherited setters because the parents keep them private. Reading
         * source.isControl directly works because nested classes of one outer class can see each
         * other's private members.
         */
        public CameraStatus2BaseLookCategory(CameraStatus2BaseLookCategory source) {
            this.category = source.getCategory();
            this.valueList = new ArrayList<>(source.getValueList());
            this.isControl = source.isControl;

            this.setEnable(source.isEnable());
            this.setLocked(source.isLocked());
        }
    }

    /**
     * Chooses which base-look holder applies: PRESET, the default for a category holder, or USER.
     */
    public enum BaseLookCategory {
        PRESET,         // Preset type
        USER,           // User type
    }

    /**
     * Preset base-look holder: the current number and its display string, the list of selectable
     * numbers, and display and output string maps.
     */
    @Getter
    @EqualsAndHashCode(callSuper = true)
    @ToString
    public static class CameraStatus2BaseLookPresetValue extends CameraStatus2ValueBase {

        // Accessor attributes
        @Setter private long value = 0L;    // Setting value
        @Setter private String displayValue = ""; // Setting value string
        @Setter private List<Long> valueList = new ArrayList<>();  // Value list
        @Setter private Map<String, String> displayValueMap = new HashMap<>(); // Value string list
        @Setter private Map<String, String> outputDisplayValueMap = new HashMap<>(); // Output value string list

        public CameraStatus2BaseLookPresetValue() {
        }

        /**
         * Builds a new list and two new maps, then fills them from the source. Later edits to
         * either object's collections do not reach the other.
         */
        public CameraStatus2BaseLookPresetValue(CameraStatus2BaseLookPresetValue source) {
            this.value = source.getValue();
            this.displayValue = source.getDisplayValue();
            this.valueList = new ArrayList<>();
            this.valueList.addAll(source.getValueList());
            this.displayValueMap = new HashMap<>();
            this.displayValueMap.putAll(source.getDisplayValueMap());
            this.outputDisplayValueMap = new HashMap<>();
            this.outputDisplayValueMap.putAll(source.getOutputDisplayValueMap());

            this.setEnable(source.isEnable());
            this.setLocked(source.isLocked());
        }
    }

    /**
     * User base-look holder. Compared with the preset holder, it adds input and offset display
     * maps.
     */
    @Getter
    @EqualsAndHashCode(callSuper = true)
    @ToString
    public static class CameraStatus2BaseLookUserValue extends CameraStatus2ValueBase {

        // Accessor attributes
        @Setter private long value = 0L;    // Setting value
        @Setter private String displayValue = ""; // Setting value string
        @Setter private List<Long> valueList = new ArrayList<>();  // Value list
        @Setter private Map<String, String> displayValueMap = new HashMap<>(); // Value string list
        @Setter private Map<String, String> inputDisplayValueMap = new HashMap<>(); // Input value string list
        @Setter private Map<String, String> outputDisplayValueMap = new HashMap<>(); // Output value string list
        /**
         * Declared as a raw Map, so its entries are unchecked. The copy constructor copies
         * whatever entries it holds into a new HashMap.
         */
        @Setter private Map offsetDisplayValueMap = new HashMap(); // Offset setting value string list

        public CameraStatus2BaseLookUserValue() {
        }

        /**
         * Rebuilds the value list and all four maps before copying the inherited enable and locked
         * flags.
         */
        public CameraStatus2BaseLookUserValue(CameraStatus2BaseLookUserValue source) {
            this.value = source.getValue();
            this.displayValue = source.getDisplayValue();
            this.valueList = new ArrayList<>();
            this.valueList.addAll(source.getValueList());
            this.displayValueMap = new HashMap<>();
            this.displayValueMap.putAll(source.getDisplayValueMap());
            this.inputDisplayValueMap = new HashMap<>();
            this.inputDisplayValueMap.putAll(source.getInputDisplayValueMap());
            this.outputDisplayValueMap = new HashMap<>();
            this.outputDisplayValueMap.putAll(source.getOutputDisplayValueMap());
            this.offsetDisplayValueMap = new HashMap<>();
            this.offsetDisplayValueMap.putAll(source.getOffsetDisplayValueMap());

            this.setEnable(source.isEnable());
            this.setLocked(source.isLocked());
        }
    }

    /**
     * Scene-file parameter holder with its number, display string, selectable numbers, display
     * map, an editing flag and its own control flag.
     */
    @Getter
    @EqualsAndHashCode(callSuper = true)
    @ToString
    public static class CameraStatus2SceneFileValue extends CameraStatus2ValueBase {

        // Accessor attributes
        @Setter private long value = 0L;    // Scene file setting parameter value
        @Setter private String displayValue = ""; // Scene file setting parameter value string
        @Setter private List<Long> valueList = new ArrayList<>();  // Value list
        @Setter private Map<String, String> displayValueMap = new HashMap<>(); // Value string list
        @Setter private boolean isCurrentEdited = false; // Whether the settings are being edited or not
        @Setter private boolean isControl = false; // Allows to control setting

        public CameraStatus2SceneFileValue() {
        }

        /**
         * Copies the list and map into new collections. The editing and control flags are copied
         * as they are.
         */
        public CameraStatus2SceneFileValue(CameraStatus2SceneFileValue source) {
            this.value = source.getValue();
            this.displayValue = source.getDisplayValue();
            this.valueList = new ArrayList<>();
            this.valueList.addAll(source.getValueList());
            this.displayValueMap = new HashMap<>();
            this.displayValueMap.putAll(source.getDisplayValueMap());
            this.isCurrentEdited = source.isCurrentEdited();
            this.isControl = source.isControl;

            this.setEnable(source.isEnable());
            this.setLocked(source.isLocked());
        }
    }

    /**
     * User 3D LUT holder. It keeps a number, its selectable numbers and a display map, but no
     * display string.
     */
    @Getter
    @EqualsAndHashCode(callSuper = true)
    @ToString
    public static class CameraStatus2MLUTUser3DLUTValue extends CameraStatus2ValueBase {

        // Accessor attributes
        @Setter private long value = 0L; // Setting value
        @Setter private List<Long> valueList = new ArrayList<>(); // Value list
        @Setter private Map<String, String> displayValueMap = new HashMap<>(); // Value string list

        public CameraStatus2MLUTUser3DLUTValue() {
        }

        /**
         * New list and map are filled from the source before the inherited flags are copied.
         */
        public CameraStatus2MLUTUser3DLUTValue(CameraStatus2MLUTUser3DLUTValue source) {
            this.value = source.getValue();
            this.valueList = new ArrayList<>();
            this.valueList.addAll(source.getValueList());
            this.displayValueMap = new HashMap<>();
            this.displayValueMap.putAll(source.getDisplayValueMap());

            this.setEnable(source.isEnable());
            this.setLocked(source.isLocked());
        }
    }

    /**
     * GainBaseValue
     */
    public enum GainBaseValue {
        /**
         * Declaration order is High then Low, and parse matches these exact names.
         */
        High,
        Low;

        /**
         * Scans the constants and compares each name exactly, so the match is case-sensitive. For
         * example, "Low" returns Low, while "low" or null returns null rather than throwing as
         * valueOf would.
         */
        public static GainBaseValue parse(String value) {
            for (GainBaseValue enumValue : values()) {
                if (enumValue.toString().equals(value)) {
                    return enumValue;
                }
            }
            return null;
        }
    }

    /**
     * GainBaseIso
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2GainBaseIso extends CameraStatus2ValueBase {

        /**
         * Starts at High. The display string starts empty and the list and map start empty.
         */
        private GainBaseValue value;
        private String displayValue;
        private List<String> valueList;
        private Map<String, String> displayValueMap;

        public CameraStatus2GainBaseIso() {
            value = GainBaseValue.High;
            displayValue = "";
            valueList = new ArrayList<>();
            displayValueMap = new HashMap<>();
        }

        /**
         * A null value list or display map in the source throws NullPointerException while
         * building the copies.
         */
        public CameraStatus2GainBaseIso(CameraStatus2GainBaseIso baseIso) {
            value = baseIso.getValue();
            displayValue = baseIso.getDisplayValue();
            valueList = new ArrayList<>(baseIso.getValueList());
            displayValueMap = new HashMap<>(baseIso.getDisplayValueMap());

            setEnable(baseIso.isEnable());
            setLocked(baseIso.isLocked());
        }
    }

    /**
     * GainBaseSensitivity
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2GainBaseSensitivity extends CameraStatus2ValueBase {

        /**
         * Starts at High with an empty list of selectable names.
         */
        private GainBaseValue value;
        private List<String> valueList;

        public CameraStatus2GainBaseSensitivity() {
            value = GainBaseValue.High;
            valueList = new ArrayList<>();
        }

        public CameraStatus2GainBaseSensitivity(CameraStatus2GainBaseSensitivity baseSensitivity) {
            value = baseSensitivity.getValue();
            valueList = new ArrayList<>(baseSensitivity.getValueList());

            setEnable(baseSensitivity.isEnable());
            setLocked(baseSensitivity.isLocked());
        }
    }

    /**
     * EIGain
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2EIGain extends CameraStatus2ValueBase {

        /**
         * EI gain number with its display string, selectable numbers and display map, starting at
         * 0 and empty.
         */
        private long value;
        private String displayValue;
        private List<Long> valueList;
        private Map<String, String> displayValueMap;

        public CameraStatus2EIGain() {
            value = 0;
            displayValue = "";
            valueList = new ArrayList<>();
            displayValueMap =  new HashMap<>();
        }

        /**
         * The list and map are rebuilt from the source's entries, then the inherited enable and
         * locked flags are copied.
         */
        public CameraStatus2EIGain(CameraStatus2EIGain EIGain) {
            value = EIGain.getValue();
            displayValue = EIGain.getDisplayValue();
            valueList = new ArrayList<>();
            valueList.addAll(EIGain.getValueList());
            displayValueMap = new HashMap<>();
            displayValueMap.putAll(EIGain.getDisplayValueMap());

            setEnable(EIGain.isEnable());
            setLocked(EIGain.isLocked());
        }
    }

    /**
     * ShootingMode
     */
    public enum ShootingMode {
        SDR,
        HDR,
        CINEMA,
        CUSTOM
    }

    /**
     * GammaType
     */
    public enum GammaType {
        STD,
        HyperGamma,
        SLog3,
        Original
    }

    /**
     * GammaType
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2GammaType extends CameraStatus2ValueBase {

        /**
         * Holds both the enum type and a free string value, and nothing here keeps the two
         * consistent.
         */
        private GammaType type;
        private boolean isGammaOn;
        private String value;
        private List<String> typeList;

        /**
         * Defaults: STD type, gamma off, empty value and an empty list of type names.
         */
        public CameraStatus2GammaType() {
            type = GammaType.STD;
            isGammaOn = false;
            value = "";
            typeList = new ArrayList<>();
        }

        /**
         * Copies the flag and strings as they are, and the type list into a new ArrayList.
         */
        public CameraStatus2GammaType(CameraStatus2GammaType gammaType) {
            type = gammaType.getType();
            isGammaOn = gammaType.isGammaOn();
            value = gammaType.getValue();
            typeList = new ArrayList<>(gammaType.getTypeList());

            setEnable(gammaType.isEnable());
            setLocked(gammaType.isLocked());
        }
    }

    /**
     * GammaValue
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2GammaValue extends CameraStatus2ValueBase {

        /**
         * Gamma value string with its display map and selectable strings, starting empty.
         */
        private String value;
        private Map<String, String> displayValueMap;
        private List<String> valueList;

        public CameraStatus2GammaValue() {
            value = "";
            displayValueMap = new HashMap<>();
            valueList = new ArrayList<>();
        }

        /**
         * New map and list are made from the source, then the inherited flags are copied.
         */
        public CameraStatus2GammaValue(CameraStatus2GammaValue gammaValue) {
            value = gammaValue.getValue();
            displayValueMap = new HashMap<>(gammaValue.getDisplayValueMap());
            valueList = new ArrayList<>(gammaValue.getValueList());

            setEnable(gammaValue.isEnable());
            setLocked(gammaValue.isLocked());
        }
    }

    /**
     * MLUTCategory
     */
    public enum MLUTCategory {
        LUT,
        USER_3D_LUT
    }

    /**
     * MLUTCategory
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2MLUTCategory extends CameraStatus2ValueBase {

        /**
         * Starts at LUT, with an empty list of category names.
         */
        private MLUTCategory category;
        private List<String> valueList;

        public CameraStatus2MLUTCategory() {
            category = MLUTCategory.LUT;
            valueList = new ArrayList<>();
        }

        /**
         * The enum is copied by reference and the list into a new ArrayList.
         */
        public CameraStatus2MLUTCategory(CameraStatus2MLUTCategory mlutCategory) {
            category = mlutCategory.getCategory();
            valueList = new ArrayList<>(mlutCategory.getValueList());

            setEnable(mlutCategory.isEnable());
            setLocked(mlutCategory.isLocked());
        }
    }

    /**
     * MLUTPresetLUTValue
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2MLUTPresetLUTValue extends CameraStatus2ValueBase {

        /**
         * Preset LUT name with its selectable names, starting empty.
         */
        private String value;
        private List<String> valueList;

        public CameraStatus2MLUTPresetLUTValue() {
            value = "";
            valueList = new ArrayList<>();
        }

        public CameraStatus2MLUTPresetLUTValue(CameraStatus2MLUTPresetLUTValue mlutPresetLUTValue) {
            value = mlutPresetLUTValue.getValue();
            valueList = new ArrayList<>(mlutPresetLUTValue.getValueList());

            setEnable(mlutPresetLUTValue.isEnable());
            setLocked(mlutPresetLUTValue.isLocked());
        }
    }

    /**
     * Root of the holder hierarchy, with a single lock flag that starts false. Its equals compares
     * only this flag, and subclasses declared with callSuper add their own fields on top.
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public abstract static class CameraStatus2Base {
        private boolean locked = false;
    }

    /**
     * A number with its selectable numbers. It serves as the inner num holder for ISO and dB gain
     * and as the parent of the dB holder.
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2GainValue extends CameraStatus2ValueBase {
        private long value;
        private List<Long> valueList;

        /**
         * The list is rebuilt from the source, then the inherited enable and locked flags are
         * copied.
         */
        public CameraStatus2GainValue(CameraStatus2GainValue gainValue) {
            value = gainValue.getValue();
            valueList = new ArrayList<>();
            valueList.addAll(gainValue.getValueList());

            setEnable(gainValue.isEnable());
            setLocked(gainValue.isLocked());
        }

        /**
         * Value 0 with an empty list. This constructor also runs first in both dB-holder
         * constructors.
         */
        public CameraStatus2GainValue() {
            value = 0;
            valueList = new ArrayList<>();
        }
    }

    /**
     * ISO or dB. The gain type holder defaults to dB.
     */
    public enum GainType {ISO, dB}

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2GainType extends CameraStatus2Base {
        private GainType type;

        /**
         * Copies only the type and the lock, because this holder has no enable flag.
         */
        public CameraStatus2GainType(CameraStatus2GainType gainType) {
            type = gainType.getType();
            setLocked(gainType.isLocked());
        }

        public CameraStatus2GainType() {
            type = GainType.dB;
        }
    }

    /**
     * ISO gain holder with hand-written accessors instead of Lombok's. It contains a num holder
     * and a current-num holder.
     */
    @ToString
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2GainIsoValue extends CameraStatus2Base {
        private CameraStatus2GainValue isoNumValue;
        private CameraStatus2GainValue isoCurrentNumValue;

        @Override
        public boolean isLocked() {
            return isoNumValue.isLocked();
        }

        public CameraStatus2GainValue getIsoNumValue() {
            return isoNumValue;
        }

        public CameraStatus2GainValue getIsoCurrentNumValue() {
            return isoCurrentNumValue;
        }

        public void setIsoNumValue(CameraStatus2GainValue isoNumValue) {
            this.isoNumValue = isoNumValue;
        }

        public void setIsoCurrentNumValue(CameraStatus2GainValue isoCurrentNumValue) {
            this.isoCurrentNumValue = isoCurrentNumValue;
        }

        /**
         * Rebuilds both inner holders, then stores the source's derived lock in the inherited
         * flag, which this class's isLocked never reads.
         */
        public CameraStatus2GainIsoValue(CameraStatus2GainIsoValue isoValue) {
            isoNumValue = new CameraStatus2GainValue(isoValue.getIsoNumValue());
            isoCurrentNumValue = new CameraStatus2GainValue(isoValue.getIsoCurrentNumValue());
            setLocked(isoValue.isLocked());
        }

        /**
         * Both inner holders start at 0 with empty lists and unlocked, so a new holder reports
         * unlocked.
         */
        public CameraStatus2GainIsoValue() {
            isoNumValue = new CameraStatus2GainValue();
            isoCurrentNumValue = new CameraStatus2GainValue();
        }
    }

    /**
     * dB gain holder. Because it extends the gain number holder, it also inherits a number, a list
     * and an enable flag. Both constructors here run the parent's no-arg constructor, so those
     * inherited fields start at 0 with an empty list.
     */
    @ToString
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2GainDbValue extends CameraStatus2GainValue {
        private CameraStatus2GainValue dBNumValue;
        private CameraStatus2GainValue dBCurrentNumValue;

        @Override
        public boolean isLocked() {
            return dBNumValue.isLocked();
        }

        public CameraStatus2GainValue getDBNumValue() {
            return dBNumValue;
        }

        public CameraStatus2GainValue getDBCurrentNumValue() {
            return dBCurrentNumValue;
        }

        public void setDBNumValue(CameraStatus2GainValue dBNumValue) {
            this.dBNumValue = dBNumValue;
        }

        public void setDBCurrentNumValue(CameraStatus2GainValue dBCurrentNumValue) {
            this.dBCurrentNumValue = dBCurrentNumValue;
        }

        /**
         * Rebuilds both inner holders and copies the derived lock into the inherited flag. The
         * inherited number, list and enable keep their defaults.
         */
        public CameraStatus2GainDbValue(CameraStatus2GainDbValue dBValue) {
            dBNumValue = new CameraStatus2GainValue(dBValue.getDBNumValue());
            dBCurrentNumValue = new CameraStatus2GainValue(dBValue.getDBCurrentNumValue());
            setLocked(dBValue.isLocked());
        }

        public CameraStatus2GainDbValue() {
            dBNumValue = new CameraStatus2GainValue();
            dBCurrentNumValue = new CameraStatus2GainValue();
        }
    }

    /**
     * Auto, Manual or Cinema. The gain mode holder defaults to Auto.
     */
    public enum GainMode {Auto, Manual, Cinema}

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2GainMode extends CameraStatus2Base {
        private GainMode mode;

        public CameraStatus2GainMode(CameraStatus2GainMode gainMode) {
            mode = gainMode.getMode();
            setLocked(gainMode.isLocked());
        }

        public CameraStatus2GainMode() {
            mode = GainMode.Auto;
        }
    }

    /**
     * White balance value holder with its own lock on top of separately locked temperature and
     * tint holders, plus an auto flag.
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2WhiteBalanceValue extends CameraStatus2Base {
        private CameraStatus2ColorTemperature temperature;
        private CameraStatus2Tint tint;
        private boolean isAuto;

        /**
         * Hand-written getter, so Lombok does not generate another isAuto().
         */
        public boolean isAuto() {
            return isAuto;
        }

        /**
         * Temperature and tint are rebuilt through their copy constructors, and the auto flag and
         * own lock are copied.
         */
        public CameraStatus2WhiteBalanceValue(CameraStatus2WhiteBalanceValue whiteBalanceValue) {
            temperature = new CameraStatus2ColorTemperature(whiteBalanceValue.getTemperature());
            tint = new CameraStatus2Tint(whiteBalanceValue.getTint());
            isAuto = whiteBalanceValue.isAuto();
            setLocked(whiteBalanceValue.isLocked());
        }

        public CameraStatus2WhiteBalanceValue() {
            temperature = new CameraStatus2ColorTemperature();
            tint = new CameraStatus2Tint();
            isAuto = false;
        }
    }

    /**
     * Tint value with a min/max range, stored as android.util.Pair with first as minimum and
     * second as maximum.
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2Tint extends CameraStatus2ValueBase {
        private long value;
        private Pair<Long, Long> valueMinMax;

        public CameraStatus2Tint(CameraStatus2Tint tint) {
            this.value = tint.getValue();
            // A new Pair is built from the source's first and second elements. A null range in the
            // source throws NullPointerException.
            this.valueMinMax = new Pair<>(tint.getValueMinMax().first, tint.getValueMinMax().second);

            setEnable(tint.isEnable());
            setLocked(tint.isLocked());
        }

        public CameraStatus2Tint() {
            this.value = 0;
            // The default range is -1 to 1 with the value 0, which lies inside it.
            this.valueMinMax = new Pair<>(-1l, 1l);
        }
    }

    /**
     * Colour temperature value with a min/max range, using the same layout as the tint holder.
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2ColorTemperature extends CameraStatus2ValueBase {
        private long value;
        private Pair<Long, Long> valueMinMax;

        public CameraStatus2ColorTemperature(CameraStatus2ColorTemperature colorTemp) {
            this.value = colorTemp.getValue();
            // A new Pair is built from the source's bounds. A null range throws
            // NullPointerException.
            this.valueMinMax = new Pair<>(colorTemp.getValueMinMax().first, colorTemp.getValueMinMax().second);

            setEnable(colorTemp.isEnable());
            setLocked(colorTemp.isLocked());
        }

        public CameraStatus2ColorTemperature() {
            this.value = 0;
            // The default range is -1 to 1 with the value 0.
            this.valueMinMax = new Pair<>(-1l, 1l);
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2WhiteBalanceMode extends CameraStatus2Base {
        /**
         * Defaults to ATW in the no-arg constructor. The copy constructor copies the mode and its
         * lock.
         */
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
            // Ordinal 0, which is ATW, returns the literal "ATW", and any other constant returns
            // its declared name, so Manual gives "Manual". Reordering the constants would change
            // which one takes the literal branch.
            if (ordinal() != 0) {
                return super.toString();
            }
            return "ATW";
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2ZoomClearImage extends CameraStatus2ValueBase {
        /**
         * Stored as a double while the range bounds are Longs, so a value such as 0.5 can lie
         * between integer bounds.
         */
        private double value = 0;
        private Pair<Long, Long> valueMinMax = new Pair<>(-1L, 1L);
        private boolean available = false;

        public CameraStatus2ZoomClearImage() {
            super();
        }

        /**
         * Copies the number, a new range Pair, the available flag and the inherited enable and
         * locked flags.
         */
        public CameraStatus2ZoomClearImage(CameraStatus2ZoomClearImage src) {
            this.value = src.getValue();
            this.valueMinMax = new Pair<>(src.getValueMinMax().first, src.getValueMinMax().second);
            this.available = src.isAvailable();
            this.setEnable(src.isEnable());
            this.setLocked(src.isLocked());
        }
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2ZoomDistance extends CameraStatus2ValueBase {
        /**
         * A whole-number distance with a range of -1 to 1 by default.
         */
        private long distance = 0;
        private Pair<Long, Long> valueMinMax = new Pair<>(-1L, 1L);

        public CameraStatus2ZoomDistance() {
            super();
        }

        /**
         * Copies the distance, a new range Pair, and the inherited flags.
         */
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

        /**
         * Explicitly unlocks, which repeats the parent's default of false.
         */
        public CameraStatus2ZoomValue() {
            super();
            this.setLocked(false);
        }

        /**
         * Copies the double value, a new range Pair, and the inherited flags.
         */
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
            // Defaults to PERCENT. The copy constructor copies the unit and its lock.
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
        /**
         * Stored as a double, and interpreted in the unit held beside it, which defaults to Meter.
         */
        private double distance = 0;
        private FocusUnit unit = FocusUnit.Meter;
        private Pair<Long, Long> valueMinMax = new Pair<>(-1L, 1L);

        public CameraStatus2FocusDistance() {
            super();
        }

        /**
         * Copies the distance, the unit enum, a new range Pair, and the inherited flags.
         */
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
        /**
         * Unknown is declared first, but the focus mode holder's default constructor picks Auto.
         */
        Unknown,
        Auto,
        Manual,
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2FocusMode extends CameraStatus2Base {
        private FocusMode mode;

        public CameraStatus2FocusMode() {
            super();
            // Defaults to Auto, and the lock stays false from the parent.
            this.mode = FocusMode.Auto;
        }

        public CameraStatus2FocusMode(CameraStatus2FocusMode src) {
            super();
            this.mode = src.getMode();
            this.setLocked(src.isLocked());
        }
    }

    /**
     * ECS value holder with a range and a nested ECS enable holder. Each instance creates its own
     * nested holder.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2ShutterRelative extends CameraStatus2ValueBase {
        private long value = 0;
        private Pair<Long, Long> valueMinMax = new Pair<>(-1L, 1L);
        private CameraStatus2ShutterECSEnable ecsEnable = new CameraStatus2ShutterECSEnable();

        public CameraStatus2ShutterRelative() {
            super();
        }

        /**
         * The nested ECS enable holder is rebuilt rather than shared, and the range becomes a new
         * Pair.
         */
        public CameraStatus2ShutterRelative(CameraStatus2ShutterRelative src) {
            this.value = src.getValue();
            this.valueMinMax = new Pair<>(src.getValueMinMax().first, src.getValueMinMax().second);
            this.ecsEnable = new CameraStatus2ShutterECSEnable(src.getEcsEnable());
            this.setEnable(src.isEnable());
            this.setLocked(src.isLocked());
        }

        /**
         * Replaces the range with a new Pair holding the arguments as given. For example,
         * updateMinMax(-5, 10) gives first -5 and second 10, and the current value is not checked
         * against the new range.
         */
        public void updateMinMax(long min, long max) {
            this.valueMinMax = new Pair<>(min, max);
        }
    }

    public enum ProcessStatus {
        START,
        COMPLETE,
        ERROR
    }

    /**
     * value項目を持つクラスの抽象基底クラスです。
     *
     * 以下の情報を取得出来ます。
     * - ロック状態か否か（参照：CameraStatus2Base）
     * - 有効か否か（コントロールが有効な場合=true, 非有効の場合=false）
     *
     * @see CameraStatus2IrisValue
     * @see CameraStatus2NDValue
     * @see CameraStatus2ShutterAbsolute
     * @see CameraStatus2ShutterAuto
     * @see CameraStatus2ShutterOff
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public abstract static class CameraStatus2ValueBase extends CameraStatus2Base {
        /**
         * 有効か否か
         */
        private boolean enable = true;
    }

    /**
     * シャッターモードです。
     */
    public enum ShutterMode {
        Auto,
        Off,
        Angle,
        Speed,
        ECS
    }

    /**
     * シャッター Value を表すクラスです。
     *
     * 以下の情報を取得出来ます。
     * - ロック状態か否か（参照：CameraStatus2Base）
     * - 有効か否か（コントロールが有効な場合=true, 非有効の場合=false）
     * - {@link CameraStatus2ShutterAuto} の場合Value
     *
     * @see CameraStatus2ShutterOff
     * @see CameraStatus2ShutterAbsolute
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2ShutterAuto extends CameraStatus2ValueBase {

        /** このオブジェクトのValue */
        private long value;
        /**
         * Value 0, with enable true and lock false inherited from the parents.
         */
        public CameraStatus2ShutterAuto() {
            this.value = 0;
        }
        /**
         * Copies the number and both inherited flags.
         */
        public CameraStatus2ShutterAuto(CameraStatus2ShutterAuto content) {
            this.value = content.getValue();
            this.setEnable(content.isEnable());
            this.setLocked(content.isLocked());
        }
    }

    /**
     * シャッター OFFを表すクラスです。
     *
     * 以下の情報を取得出来ます。
     * - ロック状態か否か（参照：CameraStatus2Base）
     * - 有効か否か（コントロールが有効な場合=true, 非有効の場合=false）
     * - {@link CameraStatus2ShutterOff} の場合Value
     *
     * @see CameraStatus2ShutterAuto
     * @see CameraStatus2ShutterAbsolute
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2ShutterOff extends CameraStatus2ValueBase {
        private long value;
        /**
         * Value 0, with enable true and lock false inherited.
         */
        public CameraStatus2ShutterOff()  {
            this.value = 0;
        }
        /**
         * Copies the number and both inherited flags.
         */
        public CameraStatus2ShutterOff(CameraStatus2ShutterOff content) {
            this.value = content.getValue();
            this.setEnable(content.isEnable());
            this.setLocked(content.isLocked());
        }
    }

    /**
     * シャッター Absoluteを表すクラスです。
     *
     * 以下の情報を取得出来ます。
     * - ロック状態か否か（参照：CameraStatus2Base）
     * - 有効か否か（コントロールが有効な場合=true, 非有効の場合=false）
     * - {@link CameraStatus2ShutterAbsolute} の場合Value
     * - {@link CameraStatus2ShutterAbsolute} の場合ValueList
     *
     * @see CameraStatus2ShutterAuto
     * @see CameraStatus2ShutterOff
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2ShutterAbsolute extends CameraStatus2ValueBase {
        /** このオブジェクトのValue */
        private long value;
        /** Value値のリスト */
        private List<Long> valueList;
        /**
         * Starts disabled, unlike the other value holders here, which keep the parent's default of
         * true.
         */
        public CameraStatus2ShutterAbsolute() {
            value = 0;
            valueList = new ArrayList<>();
            setEnable(false);
        }

        /**
         * The list is rebuilt from the source, so each copy owns its own value list.
         */
        public CameraStatus2ShutterAbsolute(CameraStatus2ShutterAbsolute content) {
            value = content.getValue();
            valueList = new ArrayList<>();
            valueList.addAll(content.getValueList());
            setEnable(content.isEnable());
            setLocked(content.isLocked());
        }

        /**
         * valueListを更新
         *
         * @param valueList 更新するvalueList
         */
        public void updateValueList(List<Long> valueList) {
            // Clears before adding, so the stored list object keeps its identity. Passing the list
            // returned by getValueList leaves it empty, and a null argument throws
            // NullPointerException after the clear has already run.
            this.valueList.clear();
            this.valueList.addAll(valueList);
        }
    }

    /**
     * シャッターモードを表すクラスです。
     *
     * @see ShutterMode
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2ShutterMode extends CameraStatus2Base {
        /** シャッター状態 */
        private ShutterMode mode;
        public CameraStatus2ShutterMode() {
            // Defaults to Auto. The copy constructor copies the mode and its lock.
            mode = ShutterMode.Auto;
        }
        public CameraStatus2ShutterMode(CameraStatus2ShutterMode content) {
            mode = content.getMode();
            setLocked(content.isLocked());
        }
    }

    /**
     * シャッター ECSの有効か否かを表すクラスです。
     *
     * 以下の情報を取得出来ます。
     * - ロック状態か否か（参照：CameraStatus2Base）
     * - ECS の有効か否か
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2ShutterECSEnable extends CameraStatus2Base {
        /** このオブジェクトのisEnable値 */
        private boolean isEnable;

        public CameraStatus2ShutterECSEnable() {
            // Starts enabled and unlocked. This enable flag belongs to this holder alone and is
            // not the value-holder enable from CameraStatus2ValueBase.
            isEnable = true;
            setLocked(false);
        }
        public CameraStatus2ShutterECSEnable(CameraStatus2ShutterECSEnable content) {
            // Copies the enable flag through Lombok's isEnable() getter, and copies the lock.
            this.isEnable = content.isEnable();
            this.setLocked(content.isLocked());
        }
    }

    /**
     * アイリスモードです。
     */
    public enum IrisMode {
        Auto,
        Manual
    }

    /**
     * 全体調整で連動させる値です。
     */
    public enum DepthOfFieldAdjustmentInterlocking {
        ND, Gain
    }

    /**
     * アイリスのF/T値のモードです。
     */
    public enum DisplayMode {
        FValue,
        TValue,
    }

    /**
     * アイリスのF/T値の表示モードです。
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2IrisDisplayMode extends CameraStatus2Base {
        // F/T値表示モード
        private DisplayMode displayMode;
        public CameraStatus2IrisDisplayMode() {
            // Defaults to FValue, so isTValue starts false.
            displayMode = DisplayMode.FValue;
        }

        public CameraStatus2IrisDisplayMode(CameraStatus2IrisDisplayMode content) {
            displayMode = content.getDisplayMode();
            setLocked(content.isLocked());
        }

        /**
         * このオブジェクトがT値かどうか
         * @return T値か否かのBooleanを返します（true: T値、false: F値)
         */
        public boolean isTValue() {
            // Compares with equals on the stored constant. A null display mode set through the
            // setter throws NullPointerException here.
            return displayMode.equals(DisplayMode.TValue);
        }
    }

    /**
     * アイリスモードです。
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2IrisMode extends CameraStatus2Base {
        /** このオブジェクトのIrisMode 値 */
        private IrisMode mode;
        public CameraStatus2IrisMode() {
            // Defaults to Auto. The copy constructor copies the mode and its lock.
            mode = IrisMode.Auto;
        }
        public CameraStatus2IrisMode(CameraStatus2IrisMode content) {
            mode = content.getMode();
            this.setLocked(content.isLocked());
        }
    }

    /**
     * アイリス値を表すクラスです。
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2IrisValue extends CameraStatus2ValueBase {
        /** このオブジェクトのアイリス値 */
        private double value;
        /** アイリス値のリスト */
        private List<Double> valueList;
        /**
         * Value 0 with an empty list. Enable true and lock false come from the parents.
         */
        public CameraStatus2IrisValue() {
            value = 0;
            valueList = new ArrayList<>();
        }
        /**
         * The value list is rebuilt, so the F and T holders of a copied iris item never share a
         * list with the source.
         */
        public CameraStatus2IrisValue(CameraStatus2IrisValue content) {
            value = content.getValue();
            valueList = new ArrayList<>();
            valueList.addAll(content.getValueList());
            this.setEnable(content.isEnable());
            this.setLocked(content.isLocked());
        }

        /**
         * valueListを更新します。
         * @param valueList 変更したいvalueList
         */
        public void updateValueList(List<Double> valueList){
            // Clears first and then adds the new values. Passing this holder's own list leaves it
            // empty, and a null argument throws after the clear.
            this.valueList.clear();
            this.valueList.addAll(valueList);
        }
    }

    /**
     * NDモードです。
     */
    public enum NDMode {
        Auto,
        Clear,
        Variable
    }

    /**
     * NDのモードです。
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2NDMode extends CameraStatus2Base {
        /** このオブジェクトのNDMode値 */
        private NDMode mode;
        public CameraStatus2NDMode() {
            // Defaults to Auto. The copy constructor copies the mode and its lock.
            mode = NDMode.Auto;
        }
        public CameraStatus2NDMode(CameraStatus2NDMode content) {
            this.mode = content.getMode();
            this.setLocked(content.isLocked());
        }
    }

    /**
     * NDの有効無効を表すクラスです。
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2NDEnable extends CameraStatus2Base {
        /** NDが有効か無効か */
        private boolean enable;
        public CameraStatus2NDEnable(){
            // Starts disabled. This holder extends CameraStatus2Base, so its enable is its own
            // field and not the value-holder flag.
            enable = false;
        }
        public CameraStatus2NDEnable(CameraStatus2NDEnable content) {
            enable = content.isEnable();
            this.setLocked(content.isLocked());
        }
    }

    /**
     * ND値を表すクラスです。
     */
    @EqualsAndHashCode(callSuper = true)
    @Data
    public static class CameraStatus2NDValue extends CameraStatus2ValueBase {
        // ND値
        private long value;
        // ND値のリスト
        private List<Long> valueList;
        /**
         * Value 0 with an empty list. Enable true and lock false come from the parents.
         */
        public CameraStatus2NDValue() {
            value = 0;
            valueList = new ArrayList<>();
        }
        /**
         * The list is rebuilt, then the lock and enable are copied. The order of these two setters
         * does not matter, because each writes a separate field.
         */
        public CameraStatus2NDValue(CameraStatus2NDValue content) {
            value = content.getValue();
            valueList = new ArrayList<>();
            valueList.addAll(content.getValueList());
            this.setLocked(content.isLocked());
            this.setEnable(content.isEnable());
        }
        public void updateValueList(List<Long> valueList) {
            // Clears first, then copies the new values into the same list object. Passing this
            // holder's own list leaves it empty, and a null argument throws after the clear.
            this.valueList.clear();
            this.valueList.addAll(valueList);
        }
    }

    /**
     * Gamma item made of a type holder and a value holder. Unlike the other items, it defines no
     * isLocked method.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class CameraStatus2Gamma extends CameraStatus2ItemBase {
        private CameraStatus2GammaType type;
        private CameraStatus2GammaValue value;

        /**
         * Defaults: STD type with gamma off, and an empty value string and collections.
         */
        public CameraStatus2Gamma() {
            this.type = new CameraStatus2GammaType();
            this.value = new CameraStatus2GammaValue();
        }

        /**
         * Both holders are rebuilt through their copy constructors, which copy the type list, the
         * value list and the display map into new collections.
         */
        public CameraStatus2Gamma(CameraStatus2Gamma other) {
            this.type = new CameraStatus2GammaType(other.getType());
            this.value = new CameraStatus2GammaValue(other.getValue());
        }
    }
}
