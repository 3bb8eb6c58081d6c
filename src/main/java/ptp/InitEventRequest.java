/*
 * Builds a 12-byte request whose only payload is a connection number, written after the header and
 * flipped for sending.
 */
package ptp;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class InitEventRequest extends Packet {
    private final int connectionNumber;

    public InitEventRequest(int connectionNumber) {
        super(4, PacketType.InitEventRequestPacket);
        this.connectionNumber = connectionNumber;
    }

    @Override
    public ByteBuffer encode() {
        ByteBuffer b = super.encode();
        b.putInt(this.connectionNumber);
        ((Buffer) b).flip();
        return b;
    }
}
