/*
 * Wraps a client error with a message that must not be null and an optional cause.
 */
package transport;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class ClientException extends Exception {

    public ClientException(String message, Throwable cause, int mask,
            DefaultConstructorMarker defaultArgMarker) {
        // If the bit for value 2 is set in mask, the cause is replaced by null. For example, mask
        // 2 with any cause gives an exception with no cause.
        this(message, (mask & 2) != 0 ? null : cause);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
        // This check runs after the superclass is built, so a null message still throws, but only
        // at this point.
        Intrinsics.checkNotNullParameter(message, "message");
    }
}
