/*
 * Client failure exception with a non-null message and an optional cause, checked on construction.
 */
package transport;

import kotlin.jvm.internal.Intrinsics;

public final class ClientFailureException extends ClientException {

    public ClientFailureException(String message,
            Throwable cause) {
        super(message, cause);
        Intrinsics.checkNotNullParameter(message, "message");
    }
}
