/*
 * Serializes LUTListItemsResponse bodies into one little-endian packet. It writes an 8-byte prefix
 * of the constant 8 and the body size, then a 9-byte header of version, two reserved bytes, kind
 * and item count, and then each body in list order. create passes kind before version, matching
 * the private constructor.
 */
package app.dataset;

import com.draratro.promobile.ccpmobile.common.models.api.lutall.LUTListItemsResponse;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

public class LUTListItemsPacket {

    private final int version;
    private final int kind;
    private final List items;

    private LUTListItemsPacket(int kind, int version, List items) {
        this.version = version;
        this.kind = kind;
        this.items = items;
    }

    public static LUTListItemsPacket create(int kind, int version, List items) {
        return new LUTListItemsPacket(kind, version, items);
    }

    public byte[] toBytes() {

        int bodyCnt = items.size();
        // 9 covers version(2), reserved(2), kind(1) and count(4). For example, three 4-byte items
        // give bodySize 21 and a 29-byte packet.
        int bodySize = 9;
        List bodies = new LinkedList();
        for(Object item: items) {
            // Each element must be a LUTListItemsResponse, or the cast throws ClassCastException.
            byte[] data = ((LUTListItemsResponse) item).getBytes();
            bodies.add(data);
            bodySize += data.length;
        }

        ByteBuffer packetBuf = ByteBuffer.allocate(8 + bodySize);
        packetBuf.order(ByteOrder.LITTLE_ENDIAN);

        packetBuf.putInt(0x08);
        packetBuf.putInt(bodySize);
        // Only the low 16 bits of version are kept, and the reserved bytes skipped next stay zero.
        packetBuf.putShort((short) version);
        ((Buffer) packetBuf).position(packetBuf.position() + 2); // reserved
        // Only the low 8 bits of kind are written.
        packetBuf.put((byte) kind);
        packetBuf.putInt(bodyCnt);

        for(Object body: bodies) {
            packetBuf.put((byte[]) body);
        }

        ((Buffer) packetBuf).flip();

        // The array length is exactly 8 + bodySize, all of it written above.
        return packetBuf.array();
    }

}
