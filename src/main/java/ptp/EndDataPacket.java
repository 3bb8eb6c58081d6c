/*
 * Holds the final chunk of a data transfer. read takes the transaction id and the bytes after it,
 * and encode appends them after the header from Packet.encode, then flips the buffer. Layout and
 * size rule match DataPacket, so the total size is 12 plus the payload.
 */
package ptp;

import android.util.Log;

import app.util.Logger2;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class EndDataPacket extends Packet {
    private static final boolean logEnabled = Log.isLoggable(EndDataPacket.class.getSimpleName(), Log.DEBUG);

    private final int transactionId;
    private final byte[] payload;


    public EndDataPacket(int transactionId, byte[] payload) {
        // 4 byte ints for transactionId
        super(4 + payload.length, PacketType.EndDataPacket);

        if (logEnabled) Logger2.verboseArgs(transactionId);

        this.transactionId = transactionId;
        this.payload = payload;
    }

    public static EndDataPacket read(int size, ByteBuffer b) {
        int transactionId = b.getInt();

        if (logEnabled) Logger2.verboseArgs(size, transactionId);

        // deduct header size and transaction id size
        int payloadSize = size - 4 - 4 - 4;
        // A declared size of exactly 12 gives an empty payload. A size of 11, or one beyond the
        // remaining bytes, throws BufferUnderflowException.
        if (payloadSize < 0 || payloadSize > b.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] payload = new byte[payloadSize];
        b.get(payload);

        return new EndDataPacket(transactionId, payload);
    }

    @Override
    public ByteBuffer encode() {
        ByteBuffer b = super.encode();
        b.putInt(this.transactionId);
        b.put(this.payload);
        ((Buffer) b).flip();
        return b;
    }

    public byte[] getPayload() {
        return payload;
    }
}
