package transport;

import D7.s_2;

/**
 * A final ClientException that adds no state of its own.
 */
public final class ClientFailureException extends ClientException {

    public ClientFailureException(String message,
            Throwable cause) {
        super(message, cause);
        s_2.e(message, "message");
    }
}
