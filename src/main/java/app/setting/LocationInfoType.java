/*
 * Single-constant enum whose byte code getBytes returns as the same array instance.
 */
package app.setting;

public enum LocationInfoType {
    LOCATION_INFO(new byte[]{});

    private final byte[] bytes;

    LocationInfoType(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return this.bytes;
    }
}
