/*
 * Same header-only 8-byte layout as ProbeRequest, with a different packet type.
 */
package ptp;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ProbeResponse extends Packet {
    public ProbeResponse() {
        super(0, PacketType.ProbeResponsePacket);
    }

    @Override
    public ByteBuffer encode() {
        ByteBuffer b = super.encode();
        ((Buffer) b).flip();
        return b;
    }
}
