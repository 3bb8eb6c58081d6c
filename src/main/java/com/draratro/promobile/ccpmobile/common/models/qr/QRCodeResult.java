package com.draratro.promobile.ccpmobile.common.models.qr;

import com.google.gson.annotations.SerializedName;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * This QR Code Result class contains all necessary information that user Scan from
 * camera device.
 * This QR Code contain connection information and sending information.
 */
@Data
@Accessors(prefix = "m")
public class QRCodeResult {
    /**
     * These one-letter keys are the JSON names read from the scanned code, so changing them breaks
     * parsing. With the "m" prefix, accessors are getVersion, isNewConnect and so on.
     */
    @SerializedName(value = "V")
    private String mVersion;
    @SerializedName(value = "M")
    private String mModelName;
    @SerializedName(value = "S")
    private String mSerialNo;
    @SerializedName(value = "U")
    private String mUser;
    @SerializedName(value = "P")
    private String mPassword;
    @SerializedName(value = "F")
    private String mFingerPrint;
    /**
     * Results that differ only in display name are equal and have the same hash code.
     */
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private String mDisplayName;
    private Integer mProxyAutoTransfer;
    private Integer mHighResAutoTransfer;
    /**
     * Stays true when the JSON has no such key.
     */
    private boolean mNewConnect = true;

    /** Returns true when none of the scanned text fields is set. */
    public boolean isEmpty() {
        // Display name, transfer settings and the connect flag are not counted.
        return  StringUtils.isNullOrEmpty(mVersion) &&
                StringUtils.isNullOrEmpty(mModelName) &&
                StringUtils.isNullOrEmpty(mSerialNo) &&
                StringUtils.isNullOrEmpty(mUser) &&
                StringUtils.isNullOrEmpty(mPassword) &&
                StringUtils.isNullOrEmpty(mFingerPrint);
    }
}
