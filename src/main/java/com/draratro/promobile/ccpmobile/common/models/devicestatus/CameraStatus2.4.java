package com.draratro.promobile.ccpmobile.common.models.devicestatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Holder for the nested status value types; it has no state of its own.
 */
public class CameraStatus2 {

    /**
     * Equality also requires the base class equals to agree, so matching category, list and
     * control flag are not enough on their own.
     */
    @Getter
    @EqualsAndHashCode(callSuper = true)
    @ToString
    public static class CameraStatus2BaseLookCategory extends CameraStatus2ValueBase {

        // Accessor attributes
        @Setter
        private BaseLookCategory category = BaseLookCategory.PRESET; // Category
        @Setter
        private List<String> valueList = new ArrayList<>(); // Value List
        @Setter
        private boolean isControl = false; // Is it possible to control this setting.

        public CameraStatus2BaseLookCategory() {
        }

        /**
         * Copy constructor. The value list gets its own ArrayList, so adding or removing entries
         * on the copy leaves the source unchanged, while the String elements are shared. A null
         * list in source throws NullPointerException here.
         */
        public CameraStatus2BaseLookCategory(CameraStatus2BaseLookCategory source) {
            this.category = source.getCategory();
            this.valueList = new ArrayList<>(source.getValueList());
            this.isControl = source.isControl;

            // Enable and locked state live in the base class and are copied through its setters.
            // Without these lines the copy would keep the base defaults instead of the source's
            // state.
            this.setEnable(source.isEnable());
            this.setLocked(source.isLocked());
        }
    }

    public enum BaseLookCategory {
        PRESET,         // Preset type
        USER,           // User type
    }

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
         * Copy constructor. Each collection is rebuilt as a new container, so edits to the copy's
         * list or maps never reach the source. Long and String entries are immutable, so sharing
         * them is harmless. A null collection in source makes addAll or putAll throw
         * NullPointerException.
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
        @Setter private Map offsetDisplayValueMap = new HashMap(); // Offset setting value string list

        public CameraStatus2BaseLookUserValue() {
        }

        /**
         * Every list and map, including the offset map, becomes a new container filled from the
         * source. A null one in source throws NullPointerException.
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
         * The edit and control flags are copied with the values, so a copy taken during editing
         * still reports itself as being edited.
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
         * Only the value, list and map are copied. The list and map become new containers,
         * independent of the source.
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

}
