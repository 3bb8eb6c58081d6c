/*
 * Serializes a list of AllListItemsResponse bodies into one little-endian packet. The packet
 * starts with an 8-byte prefix holding the constant 8 and the body size. A 9-byte header follows
 * with the version, two reserved bytes, the kind and the item count, and then each item's bytes in
 * list order.
 */
package app.dataset;

import com.draratro.promobile.ccpmobile.common.models.api.lutall.AllListItemsResponse;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

public class AllListItemsPacket {

    private final int version;
    private final int kind;
    private final List items;

    private AllListItemsPacket(int kind, int version, List items) {
        this.kind = kind;
        this.version = version;
        this.items = items;
    }

    public static AllListItemsPacket create(int kind, int version, List items) {
        return new AllListItemsPacket(kind, version, items);
    }

    public byte[] toBytes() {

        int bodyCnt = items.size();
        // 9 is version(2) + reserved(2) + kind(1) + count(4); bodySize excludes the 8-byte prefix.
        // For example, two 10-byte items give bodySize 29 and a 37-byte packet.
        int bodySize = 9;
        List bodies = new LinkedList();
        for(Object item: items) {
            // Every element must be an AllListItemsResponse, or this cast throws
            // ClassCastException.
            byte[] data = ((AllListItemsResponse) item).getBytes();
            bodies.add(data);
            bodySize += data.length;
        }

        ByteBuffer packetBuf = ByteBuffer.allocate(8 + bodySize);
        packetBuf.order(ByteOrder.LITTLE_ENDIAN);

        packetBuf.putInt(0x08);
        packetBuf.putInt(bodySize);
        // Only the low 16 bits of version are written. The skipped reserved bytes stay zero
        // because allocate zero-fills.
        packetBuf.putShort((short) version);
        ((Buffer) packetBuf).position(packetBuf.position() + 2); // reserved
        packetBuf.put((byte) kind);
        packetBuf.putInt(bodyCnt);

        for(Object body: bodies) {
            packetBuf.put((byte[]) body);
        }

        ((Buffer) packetBuf).flip();

        // The backing array is exactly 8 + bodySize long, and the puts above fill all of it.
        return packetBuf.array();
    }

}
