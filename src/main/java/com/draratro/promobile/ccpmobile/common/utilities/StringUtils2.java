/*
 * Provides two static helpers: one strips leading '0' characters from a string, the other checks
 * whether Google Play services is available for the application context.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StringUtils2 {

    private final static Logger logger = LoggerFactory.getLogger(com.draratro.promobile.ccpmobile.common.utilities.StringUtils2.class);

    /**
     * 文字列の左側の0を削除して返します。
     * @param src 対象文字列
     * @return 0埋め削除後の文字列
     */
    public static String stripLeadingZeros(String src) {
        // Counts consecutive "0" characters from the start, then cuts them off: "00120" gives
        // "120", "000" gives "" and "" gives "". A null src throws NullPointerException.
        int count = 0;
        for (int i = 0; i < src.length(); ++i) {
            String c_str = src.substring(i, i + 1);
            if (!c_str.equals("0")) {
                break;
            }
            ++count;
        }
        return src.substring(count, src.length());
    }

    public static boolean isGooglePlayServicesAvailable() {
        Context context = BaseApplication.getContext();
        int isAvailable = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context);
        logger.debug("isGooglePlayServicesAvailable = {}", isAvailable);
        // 0 is ConnectionResult.SUCCESS; any other result code, such as services missing or
        // needing an update, counts as unavailable.
        return isAvailable == 0;
    }
}
