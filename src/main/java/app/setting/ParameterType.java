/*
 * Names parameter kinds, each with a byte code that getBytes returns as the same array instance.
 */
package app.setting;

public enum ParameterType {

    CLIENT_ID(new byte[]{0, 0, 0, 1}),

    LOCATION_INFO_SETTING_WRITE(new byte[]{});

    private final byte[] bytes;

    ParameterType(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return this.bytes;
    }
}
