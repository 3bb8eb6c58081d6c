/*
 * Strips a one-byte size prefix from a characteristic value. The first byte must be 2, 4 or 16,
 * and the array must be exactly that many bytes plus one. The bytes after the prefix are returned
 * as a new array; anything else gives null.
 */
package app.setting;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.util.HexUtil;

public interface CharaValueParser {
    /**
     * Single shared instance, created in SizedValueParser's static block.
     */
    SizedValueParser parser = SizedValueParser.instance;

    final class SizedValueParser {
        private static final Logger logger;

        public final byte[] parse(byte[] charaValues) {
            Intrinsics.checkNotNullParameter(charaValues, "charaValues");

            logger.debug("parse(charaValues:{})", HexUtil.toHex(charaValues));

            // Examples: {4, a, b, c, d} gives the four bytes a to d; {2, x} gives null because a
            // prefix of 2 needs 3 bytes in total; {3, ...} gives null at any length.
            if (charaValues.length == 0) {
                return null;
            } else if (charaValues[0] == 2) {
                if (charaValues.length != 3) {
                    return null;
                } else {
                    return ArraysKt.copyOfRange(charaValues, 1, 3);
                }
            } else if (charaValues[0] == 4) {
                if (charaValues.length != 5) {
                    return null;
                } else {
                    return ArraysKt.copyOfRange(charaValues, 1, 5);
                }
            } else if (charaValues[0] == 16) {
                if (charaValues.length != 17) {
                    return null;
                } else {
                    return ArraysKt.copyOfRange(charaValues, 1, 17);
                }
            } else {
                return null;
            }
        }

        private SizedValueParser() {}

        static {
            instance = new SizedValueParser();
            logger = LoggerFactory.getLogger(CharaValueParser.class);
        }

        public static final SizedValueParser instance;
    }
}
