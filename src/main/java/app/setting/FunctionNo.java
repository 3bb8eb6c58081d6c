package app.setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.array.ByteArrays;
import app.enums.EnumEntries;
import app.enums.EnumEntriesUtil;
import app.internal.DefaultArgMarker;
import app.internal.Intrinsics;
import app.logging.Logger2;
import app.logging.LoggerFactory;

public enum FunctionNo {
    GET_LICENSE_INFO(new byte[]{0, 1}),
    GET_LIVE_STREAMING_INFO(new byte[]{0, 2}),
    GET_ENCRYPTION_API(new byte[]{0, 3}),
    GET_LOCATION_INFO_LINKAGE(new byte[]{0, 4}),
    ALL(new byte[]{-1, -1});

    private static final EnumEntries entries = EnumEntriesUtil.enumEntries(values());

    public static final FunctionNoLookup companion;

    private static final Logger2 logger;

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
        companion = new FunctionNoLookup((DefaultArgMarker) null);
        logger = LoggerFactory.getLogger(FunctionNo.class);
    }

    public static final class FunctionNoLookup {
        private FunctionNoLookup() {
        }

        public FunctionNoLookup(DefaultArgMarker constructorMarker) {
            this();
        }

        public final List parseFunctionNos(byte[] data) {

            Intrinsics.checkNotNullParameter(data, "data");

            ArrayList list = new ArrayList();

            int i = 0;

            // Each function number is encoded in two bytes
            while (i + 1 < data.length) {
                int next = i + 2;

                byte[] bytes = ByteArrays.copyRange(data, i, next);

                FunctionNo functionNo = this.find(bytes);

                logger.debug("functionNo:{}", functionNo);

                if (functionNo != null) {

                    list.add(functionNo);
                }

                i = next;
            }

            return list;
        }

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
