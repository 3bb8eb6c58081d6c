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
}
