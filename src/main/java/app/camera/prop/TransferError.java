/*
 * Lists transfer failure kinds, each with a numeric code and a readable message. toString returns
 * the message, so FileNotFound prints as "File Not Found"; no constant uses code 4.
 */
package app.camera.prop;

public enum TransferError {
    Invalid(0, "Request Invalid"),
    FileNotFound(1, "File Not Found"),
    ConnectionError(2, "Connection Error"),
    FileError(3, "File Error"),
    SaveError(5, "Save Error");
    
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(TransferError.class);
    private final int code;
    private final String message;

    TransferError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return this.message;
    }
}
