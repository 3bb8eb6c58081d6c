/*
 * Maps an on/off choice between a stored integer id and a UI list position, with the two
 * numberings reversed: OFF is id 0 but UI index 1, and ON is id 1 but UI index 0.
 */
package com.draratro.promobile.ccpmobile.common.models.mtp;

public enum MtpTransferAutoUploadHiresSetting {
    OFF(0, 1),
    ON(1, 0),
    ;

    private final int value;
    private final int uiIndex;

    private MtpTransferAutoUploadHiresSetting(final int value, final int uiIndex) {
        this.value = value;
        this.uiIndex = uiIndex;
    }

    public int getId() {
        return value;
    }

    public int getUiIndex() {
        return uiIndex;
    }

    /**
     * Scans the constants in declaration order, so getByUiIndex(0) gives ON while getByValue(0)
     * gives OFF; calling the wrong lookup flips the setting.
     */
    public static MtpTransferAutoUploadHiresSetting getByUiIndex(final int uiIndex) {
        for (MtpTransferAutoUploadHiresSetting setting : values()) {
            if (setting.getUiIndex() == uiIndex) {
                return setting;
            }
        }
        return MtpTransferAutoUploadHiresSetting.OFF;
    }

    public static MtpTransferAutoUploadHiresSetting getByValue(final int value) {
        for (MtpTransferAutoUploadHiresSetting setting : values()) {
            if (setting.getId() == value) {
                return setting;
            }
        }
        // An unmatched id, such as -1 or 2, yields OFF rather than null.
        return MtpTransferAutoUploadHiresSetting.OFF;
    }
};
