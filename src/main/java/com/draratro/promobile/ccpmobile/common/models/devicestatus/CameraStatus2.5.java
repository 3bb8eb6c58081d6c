package com.draratro.promobile.ccpmobile.common.models.devicestatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

public class CameraStatus2 {

    /**
     * GainBaseValue
     */
    public enum GainBaseValue {
        High,
        Low;

        /**
         * Matches the exact, case-sensitive constant name ("High" or "Low"). It returns null for
         * any other text and for null input, so callers must handle null.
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

        private GainBaseValue value;
        private String displayValue;
        private List<String> valueList;
        private Map<String, String> displayValueMap;

        /**
         * Starts with empty, non-null collections so that getters return a usable value before any
         * status has been applied.
         */
        public CameraStatus2GainBaseIso() {
            value = GainBaseValue.High;
            displayValue = "";
            valueList = new ArrayList<>();
            displayValueMap = new HashMap<>();
        }

        /**
         * Copies the lists and maps into new containers, so later edits to either object do not
         * affect the other. The String elements are shared. A null list or map in the source
         * throws NullPointerException.
         */
        public CameraStatus2GainBaseIso(CameraStatus2GainBaseIso baseIso) {
            value = baseIso.getValue();
            displayValue = baseIso.getDisplayValue();
            valueList = new ArrayList<>(baseIso.getValueList());
            displayValueMap = new HashMap<>(baseIso.getDisplayValueMap());

            // The enable and locked flags are kept by the base class, so they are copied through
            // its setters.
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

        private long value;
        private String displayValue;
        private List<Long> valueList;
        private Map<String, String> displayValueMap;

        /**
         * Defaults to 0 with empty collections until a status is applied.
         */
        public CameraStatus2EIGain() {
            value = 0;
            displayValue = "";
            valueList = new ArrayList<>();
            displayValueMap =  new HashMap<>();
        }

        /**
         * Builds new containers and then fills them, which has the same effect as the copying
         * constructors of the other status classes.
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
     * BaseLookCategory
     */
    public enum BaseLookCategory {
        PRESET,
        USER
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

        private GammaType type;
        /**
         * Lombok strips the "is" prefix from this boolean, so the accessors are isGammaOn() and
         * setGammaOn().
         */
        private boolean isGammaOn;
        private String value;
        private List<String> typeList;

        public CameraStatus2GammaType() {
            type = GammaType.STD;
            isGammaOn = false;
            value = "";
            typeList = new ArrayList<>();
        }

        /**
         * Copies the fields into a new container in the same way as CameraStatus2GainBaseIso,
         * including the enable and locked flags.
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

        private String value;
        private Map<String, String> displayValueMap;
        private List<String> valueList;

        public CameraStatus2GammaValue() {
            value = "";
            displayValueMap = new HashMap<>();
            valueList = new ArrayList<>();
        }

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

        private MLUTCategory category;
        private List<String> valueList;

        public CameraStatus2MLUTCategory() {
            category = MLUTCategory.LUT;
            valueList = new ArrayList<>();
        }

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

    private CameraStatus2Gain gain;
}
