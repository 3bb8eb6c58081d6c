/*
 * Lists operation codes, each with a byte code, a name and a text; the lookup turns two received
 * bytes back into a constant.
 */
package app.setting;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum OperationCode {
    ACQUISITION(new byte[]{0, 1}, "", ""),
    DELIVERY(new byte[]{}, "", ""),
    CONVERSATION(new byte[]{}, "", ""),
    CONTROL(new byte[]{}, "", ""),
    NOTIFICATION(new byte[]{-128, 1}, "", "");

    public static final OperationCodeLookup companion = new OperationCodeLookup((DefaultConstructorMarker) null);

    private final byte[] bytes;

    private final String text;

    private final String name;

    public final byte[] getBytes() {
        return this.bytes;
    }

    public final String getText() {
        return this.text;
    }

    public final String getName() {
        return this.name;
    }

    public static final class OperationCodeLookup {
        private OperationCodeLookup() {
        }

        public OperationCodeLookup(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Only two-byte inputs are searched, so the constants with zero-length codes can never be
         * returned. {0, 1} gives ACQUISITION, {-128, 1} gives NOTIFICATION, and anything else
         * gives null.
         */
        public final OperationCode fromBytes(byte[] operationCode) {
            Intrinsics.checkNotNullParameter(operationCode, "");

            if (operationCode.length != 2) {
                return null;
            }

            for (OperationCode opeCode : OperationCode.values()) {
                if (Arrays.equals(opeCode.getBytes(), operationCode)) {
                    return opeCode;
                }
            }

            return null;
        }
    }

    /**
     * The second argument becomes name and the third becomes text, matching the order used by the
     * constants above.
     */
    private OperationCode(byte[] bytes, String name, String text) {
        this.bytes = bytes;
        this.text = text;
        this.name = name;
    }
}
