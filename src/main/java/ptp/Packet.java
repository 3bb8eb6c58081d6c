/*
 * Base for the packet classes here. It holds the total size, header included, and writes the
 * 8-byte header. Subclasses call encode, append their fields into the same buffer, then flip it.
 */
package ptp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class Packet {
    protected final int size;
    protected final PacketType packetType;

    public Packet(int payloadSize, PacketType packetType) {
        super();
        // header: 4-byte length and 4-byte packet type
        this.size = payloadSize + 4 + 4;
        this.packetType = packetType;
    }

    public static String describe(int size, PacketType packetType) {
        StringBuilder b = new StringBuilder()
                .append("[PACKET] ")
                .append(size)
                .append(", ")
                .append(packetType);
        return b.toString();
    }

    public ByteBuffer encode() {

        // The buffer is exactly size bytes and little-endian, so writing past the declared size
        // throws BufferOverflowException.
        ByteBuffer b = ByteBuffer.allocate(this.size);
        b.order(ByteOrder.LITTLE_ENDIAN);

        b.putInt(size);
        b.putInt(packetType.getCode());

        return b;
    }

    @Override
    public String toString() {
        return describe(this.size, this.packetType);
    }
}
