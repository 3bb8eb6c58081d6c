/*
 * Builds a header-only 8-byte packet; encode only flips the header buffer.
 */
package ptp;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ProbeRequest extends Packet {
    public ProbeRequest() {
        super(0, PacketType.ProbeRequestPacket);
    }

    @Override
    public ByteBuffer encode() {
        ByteBuffer b = super.encode();
        ((Buffer) b).flip();
        return b;
    }
}
