package app.util;

import android.util.Base64;

public abstract class Base64Util {
    public static String encodeBase64(byte[] inputData, boolean urlSafe) {
        // The output never has padding or line breaks.
        return Base64.encodeToString(inputData, urlSafe ? Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING : Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
