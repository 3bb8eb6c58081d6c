/*
 * Parses the device's reply to an init command request: connection number, 16-byte GUID, friendly
 * name and protocol version, each with a getter. The name has no fixed length, so the protocol
 * version can only be read after ByteBufferStrings has consumed the name.
 */
package ptp;

import app.util.HexUtil;
import app.util.Logger2;
import app.util.UuidCodec;

import ptp.strings.ByteBufferStrings;

import java.nio.ByteBuffer;
import java.util.UUID;

public class InitCommandAck extends Packet {
    private final UUID guid;
    private final String friendlyName;
    private final int protocolVersion;
    private final int connectionNumber;

    private InitCommandAck(int connectionNumber, UUID guid, String friendlyName, int protocolVersion) {
        super(4, PacketType.InitCommandAck);
        this.guid = guid;
        this.friendlyName = friendlyName;
        this.protocolVersion = protocolVersion;
        this.connectionNumber = connectionNumber;
    }

    public static InitCommandAck read(ByteBuffer b) {
        // Each read advances the buffer, so these reads must stay in wire order.
        int connectionNumber = b.getInt();

        byte[] guidBytes = new byte[16];
        b.get(guidBytes);
        UUID guid = UuidCodec.fromBytes(guidBytes);

        String friendlyName = ByteBufferStrings.readUtf16Terminated(b);

        int protocolVersion = b.getInt();

        Logger2.verboseArgs(connectionNumber, guid.toString(), friendlyName, HexUtil.intToHex(protocolVersion));

        return new InitCommandAck(connectionNumber, guid, friendlyName, protocolVersion);
    }

    public int getConnectionNumber() {
        return connectionNumber;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public UUID getGuid() {
        return guid;
    }
}
