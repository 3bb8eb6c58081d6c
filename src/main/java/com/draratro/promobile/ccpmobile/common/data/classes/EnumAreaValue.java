package com.draratro.promobile.ccpmobile.common.data.classes;

import app.util.Assertions;
import app.util.HexUtil;

/**
 * Constant value representing the area value
 */
public enum EnumAreaValue
{
    /** Shared */
    Shared(0, "Shared"),
    /** Private */
    Private(1, "Private"),
    /** User */
    User(2, "User"),
    /** Share */
    Share(3, "Share");

    private final String mString;

    private final int mCode;

    /**
     * Get a value of from the number.
     * @param code number.
     * @return value.
     */
    public static EnumAreaValue valueOf(final int code)
    {
        EnumAreaValue[] values = values();
        for (EnumAreaValue value : values) {
            if (value.getCode() == code) {
                return value;
            }
        }
        Assertions.warn("unknown code [" + HexUtil.intToHex(code) + "]");
        return Private;
    }

    private EnumAreaValue(final int code, final String string)
    {
        this.mCode = code;
        this.mString = string;
    }

    /**
     * get code.
     * @return code
     */
    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return mString;
    }
}
