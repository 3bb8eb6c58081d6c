/*
 * Names three kinds of information, each carrying a byte code that getBytes returns as the same
 * array instance.
 */
package app.setting;

public enum InfoType {
    SUPPORT_INFO(new byte[]{}),
    LOCATION_INFO_SETTING(new byte[]{}),
    LOCATION_INFO_SUPPORT(new byte[]{});

    private final byte[] bytes;

    InfoType(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return this.bytes;
    }
}
