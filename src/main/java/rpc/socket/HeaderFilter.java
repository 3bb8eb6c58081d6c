/*
 * Decides whether a custom header name may be added; HttpConnector.addCustomHeaders throws for any
 * name rejected here, including null.
 */
package rpc.socket;

import java.util.Locale;

/**
 * Filter that prevents overwrite of system reserved header.
 */
abstract class HeaderFilter {

    static boolean isAllowedHeader(String key) {
        if (key == null) {
            return false;
        }
        // Lowercasing with Locale.US makes the match case-insensitive whatever the default locale.
        // For example, "Set-Cookie" becomes "set-cookie" and is rejected, while "X-Trace" passes.
        String lower = key.toLowerCase(Locale.US);
        switch (lower) {
        case "authorization":
        case "cookie":
        case "set-cookie":
        case "set-cookie2":
            return false;
        default:
            break;
        }
        return true;
    }
}
