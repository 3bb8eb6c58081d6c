/*
 * Three-state flag for contents transfer support, read from text by matching the text against each
 * constant's label. The static fromValue passes the string to the single Companion instance. Empty
 * or unmatched text falls back to UNKNOWN after a warning.
 */
package camera.deviceinfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import app.util4.Assertions;

public enum ContentsTransferSupport {
    UNKNOWN("Unknown"),
    ENABLE("Enable"),
    DISABLE("Disable"),
    ;

    /**
     * Single shared instance, built once when the class loads. The marker argument is null and
     * only selects the public constructor.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Exact text that parse compares against. The label of UNKNOWN is "Unknown", so that text also
     * maps to UNKNOWN, but without a warning.
     */
    private final String label;

    private ContentsTransferSupport(String label) {
        this.label = label;
    }

    public static final ContentsTransferSupport fromValue(String value) {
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
         * Matching is exact and case-sensitive. For example, "Enable" gives ENABLE, while "enable"
         * or "On" logs a warning and gives UNKNOWN. A null argument is rejected with an exception
         * by the Kotlin intrinsic check before the emptiness test runs.
         */
        public final ContentsTransferSupport parse(String strValue) {
            Intrinsics.checkNotNullParameter(strValue, "strValue");
            if(TextUtils.isEmpty(strValue)) {
                Assertions.warn("value is empty.");
                return ContentsTransferSupport.UNKNOWN;
            }

            ContentsTransferSupport[] entries = ContentsTransferSupport.values();
            int count = entries.length;
            int index;
            for(index = 0; index < count; ++index) {
                ContentsTransferSupport entry = entries[index];
                if(Intrinsics.areEqual(entry.getLabel(), strValue)) {
                    return entry;
                }
            }

            Assertions.warn(strValue + " is unknown.");
            return ContentsTransferSupport.UNKNOWN;
        }
    }

}
