/*
 * Groups a device's feature flags into a static half and a dynamic half, and each half is replaced
 * as a whole through setStaticInformation or setDynamicInformation. Both halves start as fresh
 * instances with every flag false, an empty upload-service map and an empty function list, so
 * reads made before any set call return these defaults. isRxUploadService looks a mode up in the
 * dynamic half's map. toString prints a one-line summary drawn from both halves. The
 * add-essence-mark flag exists in both halves; the two are stored and reported separately.
 */
package com.draratro.promobile.ccpmobile.common.models;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceCapability {

    /**
     * Starts as a default instance so getters and toString have an object to read before
     * setStaticInformation runs.
     */
    private StaticDeviceCapability mStaticDeviceCapability = new StaticDeviceCapability();
    private DynamicDeviceCapability mDynamicDeviceCapability = new DynamicDeviceCapability();

    public DynamicDeviceCapability getDynamicDeviceCapability() {
        return mDynamicDeviceCapability;
    }

    /**
     * Stores the argument by reference, so later changes made through the caller's object are seen
     * here; a null argument would make toString throw.
     */
    public void setStaticInformation(StaticDeviceCapability pStaticDeviceCapability) {
        mStaticDeviceCapability = pStaticDeviceCapability;
    }

    public StaticDeviceCapability getStaticDeviceCapability() {
        return mStaticDeviceCapability;
    }

    /**
     * Returns false for an unknown mode; e.g. with the map {A=true}, mode "A" gives true and mode
     * "B" gives false.
     */
    public boolean isRxUploadService(String pMode) {
        // The containsKey check comes first because get on a missing key returns null, and
        // unboxing that null to boolean would throw a NullPointerException.
        if (!mDynamicDeviceCapability.getRxUploadServiceMap().containsKey(pMode)) {
            return false;
        }
        return mDynamicDeviceCapability.getRxUploadServiceMap().get(pMode);
    }

    @Override
    public String toString() {
        // Flags are printed in a fixed order, starting with the static and then the dynamic
        // essence-mark flag; the map and list use their own toString, e.g. {A=true} and [].
        return "addEssenceMark(Static) : "
                + (mStaticDeviceCapability.isAddEssenceMark() ? "true" : "false")
                + " ,addEssenceMark(Dynamic) : "
                + (mDynamicDeviceCapability.isAddEssenceMark() ? "true" : "false")
                + " ,constantRecControl : "
                + (mStaticDeviceCapability.isConstantRecControl() ? "true" : "false")
                + " ,PowerSupplyInformation : "
                + (mStaticDeviceCapability.isPowerSupplyInformation() ? "true" : "false")
                + " ,AudioLevelMeter : "
                + (mStaticDeviceCapability.isAudioLevelMeter() ? "true" : "false")
                + " ,generalDirectory : "
                + (mDynamicDeviceCapability.isGeneralDirectory() ? "true" : "false")
                + " ,safeFileUploadDirectory : "
                + (mDynamicDeviceCapability.isSafeFileUploadDirectory() ? "true" : "false")
                + " ,planningMetadataEnable : "
                + (mDynamicDeviceCapability.isPlanningMetadata() ? "true" : "false")
                + " ,fileTransfer : "
                + (mDynamicDeviceCapability.isFileTransfer() ? "true" : "false")
                + " ,clipDelete : "
                + (mDynamicDeviceCapability.isClipDelete() ? "true" : "false")
                + " ,clipRename : "
                + (mDynamicDeviceCapability.isClipRename() ? "true" : "false")
                + " ,proxyMediaFormat : "
                + (mDynamicDeviceCapability.isProxyMediaFormat() ? "true" : "false")
                + " ,PutNrtData : "
                + (mDynamicDeviceCapability.isPutNrtData() ? "true" : "false")
                + " ,Setting : "
                + (mDynamicDeviceCapability.isSetting() ? "true" : "false")
                + " ,rxUploadServiceMap : "
                + mDynamicDeviceCapability.getRxUploadServiceMap().toString()
                + " ,Monitoring2Available : "
                + mDynamicDeviceCapability.isMonitoring2Available()
                + " ,Monitoring2FunctionList : "
                + mDynamicDeviceCapability.getMonitoring2FunctionList().toString()
                + " ,ServiceLogAvailable : "
                + mDynamicDeviceCapability.isServiceLogAvailable();

    }

    /**
     * Replaces the whole dynamic half, upload-service map included, so isRxUploadService and
     * toString read only the new object from then on.
     */
    public void setDynamicInformation(DynamicDeviceCapability pDynamicDeviceCapability) {
        mDynamicDeviceCapability = pDynamicDeviceCapability;
    }


    /**
     * Mutable holder for the dynamic flags, a map from mode name to enabled flag, and a list of
     * function names; every field starts false or empty.
     */
    public static class DynamicDeviceCapability {
        public boolean isGeneralDirectory() {
            return mGeneralDirectory;
        }

        public void setGeneralDirectory(boolean pGeneralDirectory) {
            mGeneralDirectory = pGeneralDirectory;
        }

        public boolean isSafeFileUploadDirectory() {
            return mSafeFileUploadDirectory;
        }

        public void setSafeFileUploadDirectory(boolean pSafeFileUploadDirectory) {
            mSafeFileUploadDirectory = pSafeFileUploadDirectory;
        }

        public boolean isPlanningMetadata() {
            return mPlanningMetadata;
        }

        public void setPlanningMetadata(boolean pPlanningMetadata) {
            mPlanningMetadata = pPlanningMetadata;
        }

        /**
         * Returns the live map, so callers can add modes in place without calling
         * setRxUploadServiceMap.
         */
        public Map<String, Boolean> getRxUploadServiceMap() {
            return mRxUploadServiceMap;
        }

        public void setRxUploadServiceMap(Map<String, Boolean> pRxUploadServiceMap) {
            mRxUploadServiceMap = pRxUploadServiceMap;
        }

        public boolean isFileTransfer() {
            return mFileTransfer;
        }

        public void setFileTransfer(boolean pFileTransfer) {
            mFileTransfer = pFileTransfer;
        }

        public boolean isClipDelete() {
            return mClipDelete;
        }

        public void setClipDelete(boolean pClipDelete) {
            mClipDelete = pClipDelete;
        }

        public boolean isClipRename() {
            return mClipRename;
        }

        public void setClipRename(boolean pClipRename) {
            mClipRename = pClipRename;
        }

        public boolean isProxyMediaFormat() {
            return mProxyMediaFormat;
        }

        public void setProxyMediaFormat(boolean pProxyMediaFormat) {
            mProxyMediaFormat = pProxyMediaFormat;
        }

        public boolean isPutNrtData() {
            return mPutNrtData;
        }

        public void setPutNrtData(boolean pPutNrtData) {
            mPutNrtData = pPutNrtData;
        }

        public boolean isSetting() {
            return mSetting;
        }

        public void setSetting(boolean pSetting) {
            mSetting = pSetting;
        }

        public boolean isAddEssenceMark() {
            return mAddEssenceMark;
        }

        public void setAddEssenceMark(boolean pAddEssenceMark) {
            mAddEssenceMark = pAddEssenceMark;
        }

        public boolean isMonitoring2Available() {
            return mMonitoring2Available;
        }

        public void setMonitoring2Available(boolean pMonitoring2Available) {
            mMonitoring2Available = pMonitoring2Available;
        }

        public List<String> getMonitoring2FunctionList() {
            return mMonitoring2FunctionList;
        }

        public void setMonitoring2FunctionList(List<String> pMonitoring2FunctionList) {
            mMonitoring2FunctionList = pMonitoring2FunctionList;
        }

        public boolean isServiceLogAvailable() {
            return mServiceLogAvailable;
        }

        public void setServiceLogAvailable(boolean pServiceLogAvailable) {
            mServiceLogAvailable = pServiceLogAvailable;
        }

        private boolean mGeneralDirectory = false;
        private boolean mSafeFileUploadDirectory = false;
        private boolean mPlanningMetadata = false;
        /**
         * A HashMap default lets isRxUploadService call containsKey without a null check.
         */
        private Map<String, Boolean> mRxUploadServiceMap = new HashMap<>();
        private boolean mFileTransfer = false;
        private boolean mClipDelete = false;
        private boolean mClipRename = false;
        private boolean mProxyMediaFormat = false;
        private boolean mPutNrtData = false;
        private boolean mSetting = false;
        private boolean mAddEssenceMark = false;
        private boolean mMonitoring2Available = false;
        /**
         * Arrays.asList() with no arguments gives an empty fixed-size list, so adding to the list
         * from getMonitoring2FunctionList throws UnsupportedOperationException until a modifiable
         * list is set.
         */
        private List<String> mMonitoring2FunctionList = Arrays.asList();
        private boolean mServiceLogAvailable = false;

    }

    /**
     * Holder of four flags that stay false until set; its essence-mark flag is independent of the
     * dynamic flag with the same name.
     */
    public static class StaticDeviceCapability {
        public boolean isAddEssenceMark() {
            return mAddEssenceMark;
        }

        public void setAddEssenceMark(boolean pAddEssenceMark) {
            mAddEssenceMark = pAddEssenceMark;
        }

        public boolean isConstantRecControl() {
            return mConstantRecControl;
        }

        public void setConstantRecControl(boolean pConstantRecControl) {
            mConstantRecControl = pConstantRecControl;
        }

        public boolean isPowerSupplyInformation() {
            return mPowerSupplyInformation;
        }

        public void setPowerSupplyInformation(boolean pPowerSupplyInformation) {
            mPowerSupplyInformation = pPowerSupplyInformation;
        }

        public boolean isAudioLevelMeter() {
            return mAudioLevelMeter;
        }

        public void setAudioLevelMeter(boolean pAudioLevelMeter) {
            mAudioLevelMeter = pAudioLevelMeter;
        }

        private boolean mAddEssenceMark = false;
        private boolean mConstantRecControl = false;
        private boolean mPowerSupplyInformation = false;
        private boolean mAudioLevelMeter = false;
    }
}
