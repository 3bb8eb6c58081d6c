/*
 * Maps four auto-upload choices between a stored id and a UI list position. Ids run OFF, ON,
 * CHUNK, FOLLOW_CAMERA_SETTING from 0 to 3, while the UI list runs FOLLOW_CAMERA_SETTING, ON, OFF,
 * CHUNK. Only ON shares its number, 1, in both.
 */
package com.draratro.promobile.ccpmobile.common.models.qr;

public enum QrTransferAutoUploadProxySetting {
    AUTO_UPLOAD_PROXY_OFF(0, 2),
    AUTO_UPLOAD_PROXY_ON(1, 1),
    AUTO_UPLOAD_PROXY_CHUNK(2, 3),
    FOLLOW_CAMERA_SETTING(3, 0),
    ;

    private final int value;
    private final int uiIndex;

    private QrTransferAutoUploadProxySetting(final int value, final int uiIndex) {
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
     * getByUiIndex(3) gives AUTO_UPLOAD_PROXY_CHUNK, but getByValue(3) gives
     * FOLLOW_CAMERA_SETTING.
     */
    public static QrTransferAutoUploadProxySetting getByUiIndex(final int uiIndex) {
        for (QrTransferAutoUploadProxySetting setting : values()) {
            if (setting.getUiIndex() == uiIndex) {
                return setting;
            }
        }
        // Any index outside 0 to 3 falls back to FOLLOW_CAMERA_SETTING rather than null.
        return QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING;
    }

    public static QrTransferAutoUploadProxySetting getByValue(final int value) {
        for (QrTransferAutoUploadProxySetting setting : values()) {
            if (setting.getId() == value) {
                return setting;
            }
        }
        return QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING;
    }
}
