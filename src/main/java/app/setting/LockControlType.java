/*
 * Single-constant enum naming a lock-control kind; getBytes returns its byte code array itself.
 */
package app.setting;

public enum LockControlType {
    LOCATION_INFO_SETTING_LOCK_CONTROL(new byte[]{});

    private final byte[] bytes;

    LockControlType(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return this.bytes;
    }
}
