package scheme;

/**
 * 要求の送信と応答の結果
 * <p>
 * Only ILLEGAL_STATE's code is given by the code (a failed send is answered with
 * {"error":[6,"Illegal State"]}); the codes of OK, ILLEGAL_RESPONSE and TIMEOUT are not given by
 * the code and only keep the results apart.
 */
public enum ResultCode {
    OK(0, "OK"),
    ILLEGAL_STATE(6, "Illegal State"),
    ILLEGAL_RESPONSE(-2, "Illegal response"),
    /** 応答が時間内に届かなかった */
    TIMEOUT(-3, "Timeout");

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
