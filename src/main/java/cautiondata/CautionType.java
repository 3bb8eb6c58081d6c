package cautiondata;

/**
 * The caution type an SDIE_Caution event carries in its first parameter.
 */
public final class CautionType {
    private final int code;

    private CautionType(int code) {
        this.code = code;
    }

    public static CautionType fromCode(int code) {
        return new CautionType(code);
    }

    @Override
    public String toString() {
        return "CautionType[" + code + "]";
    }
}
