/*
 * Data phase codes that OperationRequest writes as a 4-byte int at the start of its payload.
 */
package ptp;

@SuppressWarnings("WeakerAccess")
public enum DataPhase {
    UnknownDataPhase(0x00000000),
    NoDataOrDataInPhase(0x00000001),
    DataOutPhase(0x00000002);

    private int code;

    DataPhase(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
