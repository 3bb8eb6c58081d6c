/*
 * Builds the init command request: a 16-byte GUID, the friendly name as UTF-16LE ending in a
 * 2-byte zero, and a 4-byte protocol version. The constructor sizes the packet from the encoded
 * name so that encode fills the buffer exactly.
 */
package ptp;

import app.util4.Assertions;
import app.util.Logger2;
import app.util.UuidCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public class InitCommandRequest extends Packet {

    private final static Charset utf16Charset = Charset.forName("UTF-16LE");

    private final UUID guid;
    private final String friendlyName;
    private final int protocolVersion;

    public InitCommandRequest(UUID guid, String friendlyName, int protocolVersion) {
        super(
                16 // GUID
                        + friendlyNameSize(friendlyName)
                        + 4, // Protocol Version
                PacketType.InitCommandRequestPacket
        );

        // This check runs only after the super call has already sized the packet. A 39-character
        // name passes, and a 40-character name fails.
        Assertions.assertTrue(friendlyName.length() + 1 <= 40, "friendlyName.length() + 1 <= sMaxFriendlyNameLength");

        this.guid = guid;
        this.friendlyName = friendlyName;
        this.protocolVersion = protocolVersion;
    }

    // 2 bytes is 16-bit unicode char, assuming UTF-16
    private static int friendlyNameSize(String friendlyName) {
        // For "cam" this is 6 + 2 = 8 bytes, giving a 28-byte payload and a 36-byte packet.
        int strBytes = friendlyName.getBytes(utf16Charset).length + 2;
        Logger2.verboseArgs(strBytes);
        return strBytes;
    }

    @Override
    public ByteBuffer encode() {
        ByteBuffer b = super.encode();
        b.put(UuidCodec.toBytes(this.guid));
        b.put(friendlyName.getBytes(utf16Charset));
        b.putChar('\0');
        b.putInt(this.protocolVersion);
        ((Buffer) b).flip();
        return b;
    }
}
