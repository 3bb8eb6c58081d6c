/*
 * Packs ListItem records into one little-endian packet: the constant 8 and the body size, then
 * version, two reserved bytes and the item count, followed by each item's bytes in list order.
 * Unlike the other packet classes here, it writes no kind byte.
 */
package app.dataset;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

public class ListItemsPacket {

    private final int version;
    private final List items;

    private ListItemsPacket(int version, List items) {
        this.version = version;
        this.items = items;
    }

    public static ListItemsPacket create(int version, List listItems) {
        return new ListItemsPacket(version, listItems);
    }

    public byte[] toBytes() {

        int bodyCnt = items.size();
        // For example, two ListItems with no entries are 8 bytes each, giving bodySize 24 and a
        // 32-byte packet.
        int bodySize = 8; //version(2), reserved(2), bodyCnt(4)
        List bodies = new LinkedList();
        for(Object item: items) {
            // Each element must be a ListItem, or the cast throws ClassCastException.
            byte[] data = ((ListItem) item).toBytes();
            bodies.add(data);
            bodySize += data.length;
        }

        ByteBuffer packetBuf = ByteBuffer.allocate(8 + bodySize);
        packetBuf.order(ByteOrder.LITTLE_ENDIAN);

        packetBuf.putInt(0x08);
        packetBuf.putInt(bodySize);
        // Only the low 16 bits of version are written, and the skipped reserved bytes stay zero.
        packetBuf.putShort((short) version);
        ((Buffer) packetBuf).position(packetBuf.position() + 2); // reserved
        packetBuf.putInt(bodyCnt);

        for(Object body: bodies) {
            packetBuf.put((byte[]) body);
        }

        ((Buffer) packetBuf).flip();

        return packetBuf.array();
    }

}
