/*
 * Three-state flag for remote control support, parsed from text by matching constant labels
 * through the single Companion instance. Empty text or text that matches no label logs a warning
 * and returns UNKNOWN.
 */
package camera.deviceinfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import app.util4.Assertions;

public enum RemoteControlSupport {
    UNKNOWN("Unknown"),
    ENABLE("Enable"),
    DISABLE("Disable"),
    ;

    /**
     * Single instance shared by every lookup, created when the class loads. The null marker
     * argument is ignored.
     */
    public static final Companion Companion = new Companion(null);

    private final String label;

    private RemoteControlSupport(String label) {
        this.label = label;
    }

    public static final RemoteControlSupport fromValue(String value) {
        return Companion.parse(value);
    }

    public final String getLabel() {
        return this.label;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The comparison is exact and case-sensitive, checked in declaration order. For example,
         * "Enable" gives ENABLE, while " Enable" with a leading space logs a warning and gives
         * UNKNOWN. Null is rejected with an exception by the Kotlin intrinsic check before the
         * emptiness test.
         */
        public final RemoteControlSupport parse(String strValue) {
            Intrinsics.checkNotNullParameter(strValue, "strValue");
            if(TextUtils.isEmpty(strValue)) {
                Assertions.warn("value is empty.");
                return RemoteControlSupport.UNKNOWN;
            }

            RemoteControlSupport[] entries = RemoteControlSupport.values();
            int count = entries.length;
            int index;
            for(index = 0; index < count; ++index) {
                RemoteControlSupport entry = entries[index];
                if(Intrinsics.areEqual(entry.getLabel(), strValue)) {
                    return entry;
                }
            }

            Assertions.warn(strValue + " is unknown.");
            return RemoteControlSupport.UNKNOWN;
        }
    }

}
