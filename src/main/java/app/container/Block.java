/*
 * Models the 12-byte-header containers exchanged with a device and turns them to and from bytes.
 * The header is a 4-byte total length, a 2-byte container type, a 2-byte code and a 4-byte
 * transaction id, followed by the payload. Parser reads a header from a ByteBuffer, checks it,
 * then hands the rest to the factory of the matching subclass. Subclasses fill the payload through
 * setPayload, and toBytes serializes a block back into a little-endian array.
 */
package app.container;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util4.Assertions;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public abstract class Block {
    public static final Parser parser = new Parser(null);

    private ContainerType type = ContainerType.UNDEFINED;
    private short code = 0;
    private int transactionId = 0;
    private byte[] payload = new byte[0];

    public static final class Parser {
        public Parser(DefaultConstructorMarker marker) {
            this();
        }

        private Parser() {
        }

        /**
         * The buffer's position must sit at the start of a header. Fields are read in the buffer's
         * current byte order, so the caller sets that order to match the sender.
         */
        public final Block parse(ByteBuffer buffer) {
            Intrinsics.checkNotNullParameter(buffer, "buffer");
            int length = buffer.getInt();
            ContainerType containerTypeFromCode = ContainerType.factory.fromCode(buffer.getShort());
            short code = buffer.getShort();
            int transactionId = buffer.getInt();
            // The header is consumed before this check, so a rejected container still advances the
            // buffer by 12 bytes.
            if (length < 12) {
                Assertions.warn("Invalid Container Length: " + length);
                return null;
            }
            // The declared length includes the header, so only length - 12 bytes must remain. For
            // example, length 20 needs at least 8 remaining bytes, or BufferUnderflowException is
            // thrown.
            if (length - 12 > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            switch (containerTypeFromCode) {
                case DATA_BLOCK:
                    return DataBlock.factory.create(code, transactionId, length, buffer);
                case RESPONSE_BLOCK:
                    return ResponseBlock.factory.create(code, transactionId, length, buffer);
                case EVENT_BLOCK:
                    return EventBlock.factory.create(code, transactionId, length, buffer);
                // UNDEFINED and COMMAND_BLOCK both land here, so unknown type codes and incoming
                // command blocks yield null.
                default:
                    Assertions.warn("Invalid Container Type: " + containerTypeFromCode);
                    return null;
            }
        }
    }

    // Writes an Integer or Short little-endian at the given offset.
    protected final void writeValue(byte[] array, int offset, Object data) {
        Intrinsics.checkNotNullParameter(array, "array");
        Intrinsics.checkNotNullParameter(data, "data");
        int size = 0;
        int value = 0;
        if (data instanceof Integer) {
            value = ((Number)data).intValue();
            size = 4;
        } else {
            // Any type other than Integer or Short is ignored and leaves the array untouched.
            if (!(data instanceof Short)) {
                return;
            }
            value = ((Number)data).shortValue();
            size = 2;
        }
        // Byte i takes bits 8*i to 8*i+7, lowest first. For example, Integer 0x01020304 is written
        // as 04 03 02 01. A Short is sign-extended into value, but only its two low bytes are
        // written.
        for (int i = 0; i < size; i++) {
            array[offset + i] = (byte) ((value >>> (i * 8)) & 255);
        }
    }

    public final short getCode() {
        return this.code;
    }

    /**
     * The length is always derived from the payload, so the header written by toBytes can't
     * disagree with the data that follows it.
     */
    public final int getLength() {
        return this.payload.length + 12;
    }

    public final byte[] getPayload() {
        return this.payload;
    }

    public final int getTransactionId() {
        return this.transactionId;
    }

    public final ContainerType getType() {
        return this.type;
    }

    public final void setCode(short code) {
        this.code = code;
    }

    public final void setPayload(byte[] payload) {
        Intrinsics.checkNotNullParameter(payload, "<set-?>");
        this.payload = payload;
    }

    public final void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public final void setType(ContainerType containerType) {
        Intrinsics.checkNotNullParameter(containerType, "<set-?>");
        this.type = containerType;
    }

    public final byte[] toBytes() {
        byte[] bytes = new byte[getLength()];
        // Header layout: length at offset 0, type at 4, code at 6 and transaction id at 8, each
        // little-endian. The payload is copied from offset 12.
        writeValue(bytes, 0, Integer.valueOf(getLength()));
        writeValue(bytes, 4, Short.valueOf(this.type.getCode()));
        writeValue(bytes, 6, Short.valueOf(this.code));
        writeValue(bytes, 8, Integer.valueOf(this.transactionId));
        byte[] payload = this.payload;
        int length = this.payload.length;
        for (int i = 0; i < length; i++) {
            bytes[12 + i] = payload[i];
        }
        return bytes;
    }
}
