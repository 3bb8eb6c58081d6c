package mtp.transfer2;

import D7.k_2;
import D7.s_2;

import app.camera.prop.StorageId;
import app.util.Assertions;
import app.util.Logger2;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;

public final class StorageIdSet {
    public static final Parser parser = new Parser(null);

    @NotNull
    private final EnumSet<StorageId> storageIds;

    public StorageIdSet(@NotNull EnumSet<StorageId> storageIds) {
        s_2.e(storageIds, "storageIds");
        this.storageIds = storageIds;
    }

    @Override
    @NotNull
    public String toString() {
        String string = this.storageIds.toString();
        s_2.d(string, "toString(...)");
        return string;
    }

    public static final class Parser {
        public Parser(k_2 marker) {
            this();
        }

        private Parser() {
        }

        @NotNull
        public final StorageIdSet parse(@NotNull ByteBuffer buffer) {
            s_2.e(buffer, "buffer");
            LinkedList<StorageId> linkedList = new LinkedList<>();
            int i = buffer.getInt();
            Logger2.verboseArgs(Integer.valueOf(i));
            if (i > 0) {
                int i2 = 0;
                do {
                    linkedList.add(StorageId.Companion.fromCode(buffer.getInt()));
                    i2++;
                } while (i2 < i);
            }
            if (linkedList.isEmpty()) {
                Assertions.warn("Empty StorageIDs.");
                EnumSet<StorageId> enumSetNoneOf = EnumSet.noneOf(StorageId.class);
                s_2.d(enumSetNoneOf, "noneOf(...)");
                return new StorageIdSet(enumSetNoneOf);
            }
            EnumSet<StorageId> enumSetCopyOf = EnumSet.copyOf(linkedList);
            s_2.d(enumSetCopyOf, "copyOf(...)");
            return new StorageIdSet(enumSetCopyOf);
        }
    }
}
