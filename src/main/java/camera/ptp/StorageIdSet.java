/*
 * Holds the set of storage IDs a device reports and parses that set from a response buffer. The
 * parser reads a 32-bit count followed by that many 32-bit codes, maps each one through
 * StorageId.fromCode and keeps them in an EnumSet, so duplicates collapse and the order follows
 * the enum.
 */
package camera.ptp;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util4.Assertions;
import app.util4.Logger2;

import ptp.protocol.StorageId;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.LinkedList;

public final class StorageIdSet {

    private final EnumSet storageIds;

    //--- Functions ---//

    public StorageIdSet(EnumSet enumSet) {
        // Keeps the given set itself rather than a copy, so later changes made by the caller show
        // through.
        Intrinsics.checkNotNullParameter(enumSet, "storageIds");
        storageIds = enumSet;
    }

    @Override
    public String toString() {
        String enumSet = storageIds.toString();
        Intrinsics.checkNotNullExpressionValue(enumSet, "toString(...)");
        return enumSet;
    }

    //--- Parser ---//

    public static final class Parser {

        //--- Constructors ---//
        public Parser(DefaultConstructorMarker marker) {
            this();
        }

        private Parser() {}

        //--- Functions ---//

        public final StorageIdSet parse(ByteBuffer buffer) {
            Intrinsics.checkNotNullParameter(buffer, "buffer");

            LinkedList<StorageId> storageIds = new LinkedList<>();

            // A zero or negative count skips the loop and leads to the empty result below.
            int size = buffer.getInt();
            Logger2.traceWithArgs(size);
            for (int i = 0; i < size; i++) {
                StorageId storageId = StorageId.Companion.fromCode(buffer.getInt());
                storageIds.add(storageId);
            }

            // EnumSet.copyOf throws IllegalArgumentException for an empty collection that is not
            // an EnumSet, so the empty case logs a warning and builds an empty set directly.
            if (storageIds.isEmpty()) {
                Assertions.warn("Empty StorageIDs.");
                EnumSet enumSet = EnumSet.noneOf(StorageId.class);
                Intrinsics.checkNotNullExpressionValue(enumSet, "noneOf(...)");
                return new StorageIdSet(enumSet);
            } else {
                EnumSet copiedEnumSet = EnumSet.copyOf(storageIds);
                Intrinsics.checkNotNullExpressionValue(copiedEnumSet, "copyOf(...)");
                return new StorageIdSet(copiedEnumSet);
            }
        }
    }

    public static final Parser PARSER = new Parser();
}
