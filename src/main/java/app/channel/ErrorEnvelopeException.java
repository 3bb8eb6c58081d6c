package app.channel;

/**
 * An error envelope received as the reply to a method call: its code, message and details.
 */
public class ErrorEnvelopeException extends RuntimeException {
    public final String code;
    public final Object details;

    public ErrorEnvelopeException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
