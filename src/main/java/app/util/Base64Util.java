package app.util;

import android.util.Base64;

public abstract class Base64Util {
    public static String encodeBase64(byte[] inputData, boolean urlSafe) {
        // 11 is URL_SAFE|NO_WRAP|NO_PADDING and 3 is NO_WRAP|NO_PADDING, so the output never has
        // padding or line breaks.
        return Base64.encodeToString(inputData, urlSafe ? 11 : 3);
    }
}
