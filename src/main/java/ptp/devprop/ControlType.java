/*
 * Maps the numeric control-type codes read from SDI control headers to constants; fromCode scans
 * values() and warns and falls back to Undefined when nothing matches.
 */
package ptp.devprop;

import app.util4.Assertions;

import app.format.Formatting;

public enum ControlType {
    Undefined(0x0000),
    Button(0x0081),
    Notch(0x0082),
    Lock(0x0083),
    ;

    private int code;

    ControlType(int code) {
        this.code = code;
    }

    public static ControlType fromCode(int code) {
        for (ControlType type : values()) {
            if (type.getCode() == code) return type;
        }

        Assertions.warn("unknown type [" + Formatting.formatCode(code) + "]");
        return Undefined;
    }

    public int getCode() {
        return code;
    }
}
