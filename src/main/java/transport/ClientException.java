package transport;

import D7.k_2;
import D7.s_2;

public class ClientException extends Exception {

    /**
     * Bit 2 of the mask marks the cause as omitted, so null is passed instead.
     */
    public ClientException(String message, Throwable cause, int mask,
            k_2 defaultArgMarker) {
        this(message, (mask & 2) != 0 ? null : cause);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
        s_2.e(message, "message");
    }
}
