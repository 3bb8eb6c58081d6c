/*
 * Holds two pieces of state for one execution. One is a selected index kept as an unsigned byte
 * value, with -1 meaning unset. The other is a hex text built from up to four bytes, with zero
 * padding in front. clearAll resets both.
 */
package app.setting;

import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.util.HexUtil;
import app.util3.Formats;

public final class ExecuteInfo {

    private final Logger logger;

    private final IndexInfo indexInfo;

    private final HexInfo hexInfo;

    public ExecuteInfo() {
        this.logger = LoggerFactory.getLogger(ExecuteInfo.class);
        this.indexInfo = new IndexInfo();
        this.hexInfo = new HexInfo();
    }

    public final void clearAll() {
        this.logger.debug("DiRxTxExecuteInfo allClear()");
        this.indexInfo.clear();
        this.hexInfo.clear();
    }

    public final HexInfo getHexInfo() {
        return this.hexInfo;
    }

    public final IndexInfo getIndexInfo() {
        return this.indexInfo;
    }

    public static final class HexInfo {
        private String value;

        public final void clear() {
            this.value = "";
        }

        public final String getValue() {
            return this.value;
        }

        public final boolean isEmpty() {
            return (this.value.length() == 0);
        }

        /**
         * Example: two bytes give hexLength 2, so the pattern %04d is applied to 0 and the hex of
         * the two bytes is appended. Four or more bytes get no padding and are never truncated.
         */
        public final void setBytes(byte[] bytes) {
            Intrinsics.checkNotNullParameter(bytes, "bytes");

            int hexLength = 4 - bytes.length;

            String hexText;

            if (hexLength > 0) {
                hexText = Formats.formatter.format("%0" + hexLength * 2 + "d", 0) + HexUtil.toHex(bytes);
            } else {
                hexText = HexUtil.toHex(bytes);

                Intrinsics.checkNotNull(hexText);
            }

            this.value = hexText;
        }

        public HexInfo() {
            this.value = "";
        }
    }

    /**
     * Holds 0 to 255 once set; -1 is kept for unset, which isEmpty checks.
     */
    public static final class IndexInfo {
        private int index;

        public final void clear() {
            this.index = -1;
        }

        public final boolean matches(byte value) {
            // Masking makes a byte of -1 match a stored 255, so the signed and unsigned forms of
            // the same byte compare equal.
            return this.index == (value & 255);
        }

        public final boolean isEmpty() {
            return (this.index < 0);
        }

        public final byte toByte() {
            // When unset this returns the same byte as an index of 255, so check isEmpty first.
            return (byte) this.index;
        }

        public final int getIndex() {
            return this.index;
        }

        public final int setIndex(byte value) {
            // Example: the byte -1 is stored and returned as 255, which keeps it apart from the
            // unset value -1.
            this.index = value & 255;

            return this.index;
        }

        public IndexInfo() {
            this.index = -1;
        }
    }
}
