/*
 * Parses a packet whose payload is a 4-byte reason code. InitFailReason.fromCode maps it, so
 * unknown codes become Undefined instead of failing.
 */
package ptp;

import app.util.Logger2;

import java.nio.ByteBuffer;

public class InitFailPacket extends Packet {

    private final InitFailReason reason;

    private InitFailPacket(InitFailReason reason) {
        super(4, PacketType.InitFailPacket);
        this.reason = reason;
    }

    public static InitFailPacket read(ByteBuffer b) {
        InitFailReason reason = InitFailReason.fromCode(b.getInt());
        Logger2.verboseArgs(reason);
        return new InitFailPacket(reason);
    }

    public InitFailReason getReason() {
        return reason;
    }
}
