/*
 * Maps a three-way auto-upload choice between a stored id and a UI list position. The UI order
 * runs FOLLOW_CAMERA_SETTING, ON, OFF, the reverse of the id order, so only ON has the same
 * number, 1, in both.
 */
package com.draratro.promobile.ccpmobile.common.models.qr;

public enum QrTransferAutoUploadHiresSetting {
    AUTO_UPLOAD_HIRES_OFF(0, 2),
    AUTO_UPLOAD_HIRES_ON(1, 1),
    FOLLOW_CAMERA_SETTING(2, 0),
    ;

    private final int value;
    private final int uiIndex;

    private QrTransferAutoUploadHiresSetting(final int value, final int uiIndex) {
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
     * getByUiIndex(2) yields AUTO_UPLOAD_HIRES_OFF, whereas getByValue(2) yields
     * FOLLOW_CAMERA_SETTING.
     */
    public static QrTransferAutoUploadHiresSetting getByUiIndex(final int uiIndex) {
        for (QrTransferAutoUploadHiresSetting setting : values()) {
            if (setting.getUiIndex() == uiIndex) {
                return setting;
            }
        }
        return QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING;
    }

    public static QrTransferAutoUploadHiresSetting getByValue(final int value) {
        for (QrTransferAutoUploadHiresSetting setting : values()) {
            if (setting.getId() == value) {
                return setting;
            }
        }
        // An unknown id such as 5 falls back to following the camera, not to OFF as in the Mtp
        // enums.
        return QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING;
    }
}
