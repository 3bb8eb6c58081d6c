/*
 * Announces a data transfer: it carries the transaction id and the total data length as a 64-bit
 * value, in a fixed 20-byte packet. read and encode use the same field order, so an encoded packet
 * parses back with read once the caller has consumed the header.
 */
package ptp;

import android.util.Log;

import app.util.Logger2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@SuppressWarnings("WeakerAccess")
public class StartDataPacket extends Packet {

    private final int transactionId;
    private final long totalDataLength;
    private static final boolean logEnabled = Log.isLoggable(StartDataPacket.class.getSimpleName(), Log.DEBUG);

    public StartDataPacket(int transactionId, long totalDataLength) {
        super(12, PacketType.StartDataPacket);
        if (logEnabled) Logger2.verboseArgs(transactionId, totalDataLength);
        this.transactionId = transactionId;
        this.totalDataLength = totalDataLength;
    }

    public static StartDataPacket read(ByteBuffer b) {
        int transactionId = b.getInt();
        // A long lets lengths beyond the int range fit.
        long totalDataLength = b.getLong();

        if (logEnabled) Logger2.verboseArgs(transactionId, totalDataLength);

        return new StartDataPacket(transactionId, totalDataLength);
    }

    @Override
    public ByteBuffer encode() {
        ByteBuffer b = super.encode();
        b.putInt(this.transactionId);
        b.putLong(this.totalDataLength);
        ((Buffer) b).flip();
        return b;
    }

    public long getTotalDataLength() {
        if (logEnabled) Logger2.verboseArgs(totalDataLength);
        return totalDataLength;
    }
}
