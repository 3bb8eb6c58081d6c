/*
 * Lists the form codes that say what data follows a property's values; fromCode scans values() and
 * returns Undefined with a warning when nothing matches. Undefined has its own code 0xFE, so
 * fromCode(0xFE) returns it without a warning.
 */
package ptp.devprop;

import app.util4.Assertions;

import app.format.Formatting;

public enum FormType {
    None(0x00),
    Range(0x01),
    Enumeration(0x02),
    DateTime(0x03),
    FixedLengthArray(0x04),
    RegularExpression(0x05),
    ByteArray(0x06),
    Undefined(0x00FE),
    LongString(0x00FF),
    ;

    private int code;

    FormType(int code) {
        this.code = code;
    }

    public static FormType fromCode(int code) {
        for (FormType type : values()) {
            if (type.getCode() == code) return type;
        }

        Assertions.warn("unknown flag [" + Formatting.formatCode(code) + "]");
        return Undefined;
    }

    public int getCode() {
        return code;
    }
}
