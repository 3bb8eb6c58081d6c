/*
 * Maps two-byte function numbers to constants and decodes a byte array holding a run of such
 * pairs. parseFunctionNos walks the input two bytes at a time and looks each pair up with find. It
 * keeps only the pairs that match a constant, in input order.
 */
package app.setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum FunctionNo {
    GET_LICENSE_INFO(new byte[]{0, 1}),
    GET_LIVE_STREAMING_INFO(new byte[]{0, 2}),
    GET_ENCRYPTION_API(new byte[]{0, 3}),
    GET_LOCATION_INFO_LINKAGE(new byte[]{0, 4}),
    /**
     * Encoded as the two bytes 0xFF 0xFF.
     */
    ALL(new byte[]{-1, -1});

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static final FunctionNoLookup companion;

    private static final Logger logger;

    private final byte[] bytes;

    FunctionNo(byte[] bytes) {
        this.bytes = bytes;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final byte[] getBytes() {
        return this.bytes;
    }

    static {
        companion = new FunctionNoLookup((DefaultConstructorMarker) null);
        logger = LoggerFactory.getLogger(FunctionNo.class);
    }

    public static final class FunctionNoLookup {
        private FunctionNoLookup() {
        }

        public FunctionNoLookup(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Example: {0,1, 0,9, 0,3, 7} yields GET_LICENSE_INFO and GET_ENCRYPTION_API. The pair 0,9
         * matches nothing and is skipped, and the trailing odd byte is ignored. Empty input gives
         * an empty list, and repeated pairs give repeated entries.
         */
        public final List parseFunctionNos(byte[] data) {

            Intrinsics.checkNotNullParameter(data, "data");

            ArrayList list = new ArrayList();

            int i = 0;

            // Each function number is encoded in two bytes
            while (i + 1 < data.length) {
                int next = i + 2;

                byte[] bytes = ArraysKt.copyOfRange(data, i, next);

                FunctionNo functionNo = this.find(bytes);

                logger.debug("functionNo:{}", functionNo);

                if (functionNo != null) {

                    list.add(functionNo);
                }

                i = next;
            }

            return list;
        }

        /**
         * Linear search by content with Arrays.equals, so the input must be exactly two bytes to
         * match; it returns the first matching constant, or null.
         */
        public final FunctionNo find(byte[] data) {
            Intrinsics.checkNotNullParameter(data, "data");

            Iterator<FunctionNo> iterator = ((Iterable<FunctionNo>) FunctionNo.getEntries()).iterator();

            FunctionNo functionNo;

            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                functionNo = iterator.next();
            } while (!Arrays.equals(functionNo.getBytes(), data));

            return functionNo;
        }
    }
}
