/*
 * Unchecked error for JSON of an unexpected shape, optionally keeping the underlying exception as
 * cause.
 */
package json;

/**
 * JSON の内容が期待した形でない
 */
public class JsonParseException extends RuntimeException {

    public JsonParseException(String message) {
        super(message);
    }

    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
