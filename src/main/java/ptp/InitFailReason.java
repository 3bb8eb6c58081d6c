package ptp;

import app.util.Assertions;
import app.util.HexUtil;

public enum InitFailReason {
    Undefined(0),

    FailRejectedInitiator(1),
    FailBusy(2),
    FailUnspecified(3),
    // Not given by the code (1 to 3 are the PTP/IP Init Fail reasons); 4 was chosen as the next
    // free value. A real camera may report an unsupported version otherwise.
    FailUnsupportedVersion(4);

    private int code;

    InitFailReason(int code) {
        this.code = code;
    }

    /**
     * An unknown value logs a warning and returns Undefined. The wire value 0 also maps to
     * Undefined, so callers cannot distinguish them.
     */
    public static InitFailReason fromCode(int code) {
        for (InitFailReason reason : InitFailReason.values()) {
            if (reason.getCode() == code) {
                return reason;
            }
        }
        Assertions.warn("unknown value [" + HexUtil.intToHex(code) + "]");
        return Undefined;
    }

    public int getCode() {
        return code;
    }
}
