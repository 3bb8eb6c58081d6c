package com.draratro.promobile.ccpmobile.common.managers.ptpip.utility;

import android.os.Build;
import android.text.TextUtils;

public abstract class BuildImage {

    private static Object lock = new Object();

    /**
     * Returns true unconditionally, with no device or OS check.
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * @return true on Android 12 (API level 31) or later
     */
    public static boolean isAtLeastAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * @return true if the device is from Sony, based on the {@link Build#MANUFACTURER}
     */
    public static boolean isSonyDevice() {
        String manufacturer = Build.MANUFACTURER;
        // A null or empty manufacturer counts as non-Sony. The match is case-sensitive, so "SONY"
        // would not match.
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }

        return manufacturer.contains("Sony");
    }

    /**
     * @return true on Android 10 (API level 29) or later, where apps write shared media through
     *         MediaStore
     */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * @return true on Android 11 (API level 30) or later, where ContentResolver query and delete
     *         take their selection as a Bundle of query arguments
     */
    public static boolean isQueryArgsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * @return true when the camera is bonded before GATT is opened, which is done on the phone
     *         maker's own devices (see isSonyDevice)
     */
    public static boolean isBondingSupported() {
        return isSonyDevice();
    }
}
