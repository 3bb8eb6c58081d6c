package scheme;

/**
 * 要求の送信と応答の結果
 */
public enum ResultCode {
    OK(0, "OK"),
    ILLEGAL_STATE(-1, "Illegal state"),
    ILLEGAL_RESPONSE(-2, "Illegal response");

    private final int code;
    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
