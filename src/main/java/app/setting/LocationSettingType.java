/*
 * Single-constant enum with a byte code that can be compared against received bytes.
 */
package app.setting;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public enum LocationSettingType {

    LOCATION_INFO_SETTING(new byte[]{});

    private final byte[] bytes;

    LocationSettingType(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    /**
     * Compares by content, so any array holding the same bytes matches; a null argument fails the
     * not-null check.
     */
    public final boolean matches(byte[] other) {
        Intrinsics.checkNotNullParameter(other, "other");

        return Arrays.equals(this.getBytes(), other);
    }

}
