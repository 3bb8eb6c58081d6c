/*
 * Holds a container whose payload is raw bytes. It is built either by the parser's factory from a
 * buffer or directly, with the bytes set through setData.
 */
package app.container;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;

public final class DataBlock extends Block {
    public static final Factory factory = new Factory(null);
    private byte[] data = new byte[0];

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        /**
         * Reads exactly length - 12 bytes and advances the buffer's position past them. For
         * example, length 12 gives an empty data array and reads nothing.
         */
        public final DataBlock create(short code, int transactionId, int length, ByteBuffer buffer) {
            Intrinsics.checkNotNullParameter(buffer, "buffer");
            byte[] data = new byte[length - 12];
            int dataLength = data.length;
            for (int i = 0; i < dataLength; i++) {
                data[i] = buffer.get();
            }
            DataBlock dataBlock = new DataBlock();
            dataBlock.setType(ContainerType.DATA_BLOCK);
            dataBlock.setCode(code);
            dataBlock.setTransactionId(transactionId);
            dataBlock.setData(data);
            return dataBlock;
        }
    }

    public DataBlock() {
        setType(ContainerType.DATA_BLOCK);
    }

    public final byte[] getData() {
        return this.data;
    }

    /**
     * The given array is kept as data, and its bytes are copied into a fresh payload array. Later
     * changes to the caller's array show in getData but not in toBytes.
     */
    public final void setData(byte[] value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.data = value;
        setPayload(new byte[value.length]);
        int length = value.length;
        for (int i = 0; i < length; i++) {
            getPayload()[i] = value[i];
        }
    }
}
