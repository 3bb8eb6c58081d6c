/*
 * Holds a set of storage IDs and parses it from a reply buffer. The Parser reads a 32-bit count
 * followed by that many 32-bit IDs in the buffer's byte order, maps each through
 * StorageId.fromCode, and merges duplicates in an EnumSet. toString renders the set for logging.
 */
package mtp.transfer2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.camera.prop.StorageId;
import app.util.Assertions;
import app.util.Logger2;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;

public final class StorageIdSet {
    /**
     * Shared parser; it keeps no state between calls.
     */
    public static final Parser parser = new Parser(null);

    @NotNull
    private final EnumSet<StorageId> storageIds;

    public StorageIdSet(@NotNull EnumSet<StorageId> storageIds) {
        Intrinsics.checkNotNullParameter(storageIds, "storageIds");
        this.storageIds = storageIds;
    }

    @Override
    @NotNull
    public String toString() {
        String string = this.storageIds.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }

    public static final class Parser {
        public Parser(DefaultConstructorMarker marker) {
            this();
        }

        private Parser() {
        }

        @NotNull
        public final StorageIdSet parse(@NotNull ByteBuffer buffer) {
            Intrinsics.checkNotNullParameter(buffer, "buffer");
            LinkedList<StorageId> linkedList = new LinkedList<>();
            int count = buffer.getInt();
            Logger2.verboseArgs(Integer.valueOf(count));
            // A count of 0 or less reads no further bytes; IDs past the end of the buffer make
            // getInt throw BufferUnderflowException.
            if (count > 0) {
                int index = 0;
                do {
                    linkedList.add(StorageId.Companion.fromCode(buffer.getInt()));
                    index++;
                } while (index < count);
            }
            // Handled apart because EnumSet.copyOf throws IllegalArgumentException for an empty
            // collection that is not an EnumSet; the result is an empty set, after a warning.
            if (linkedList.isEmpty()) {
                Assertions.warn("Empty StorageIDs.");
                EnumSet<StorageId> enumSetNoneOf = EnumSet.noneOf(StorageId.class);
                Intrinsics.checkNotNullExpressionValue(enumSetNoneOf, "noneOf(...)");
                return new StorageIdSet(enumSetNoneOf);
            }
            // Duplicate IDs merge; e.g. codes mapping to [X, X, Y] give {X, Y}.
            EnumSet<StorageId> enumSetCopyOf = EnumSet.copyOf(linkedList);
            Intrinsics.checkNotNullExpressionValue(enumSetCopyOf, "copyOf(...)");
            return new StorageIdSet(enumSetCopyOf);
        }
    }
}
