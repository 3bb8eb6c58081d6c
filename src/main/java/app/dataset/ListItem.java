/*
 * Holds an id and a list of ListItemEntry values and writes them as a little-endian record: a
 * 4-byte id, a 4-byte entry count, then 2 bytes per entry. computeSize and toBytes walk the same
 * list, so the buffer matches exactly what is written.
 */
package app.dataset;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.List;

public class ListItem
{
    private long id;
    private List entries;

    private int computeSize() {

        int size = 8; // id(4) + entries(4)

        // Null entries count as zero entries, matching the count of 0 that toBytes writes. For
        // example, three entries give 8 + 3*2 = 14 bytes.
        if (entries != null) {
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                ListItemEntry item = (ListItemEntry) it.next();
                size += ListItemEntry.sizeOf(item); // @see static function
            }
        }

        return size;
    }

    public byte[] toBytes() {

        // Only the low 32 bits of id are written. Each element must be a ListItemEntry, or the
        // casts throw ClassCastException.
        ByteBuffer buf = ByteBuffer.allocate(computeSize());
        buf.order(ByteOrder.LITTLE_ENDIAN);

        // id
        buf.putInt((int) (id & 0xffffffffL));

        // entries
        buf.putInt(entries != null ? entries.size() : 0);
        if (entries != null) {
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                ListItemEntry item = (ListItemEntry) it.next();
                // Only the low 16 bits of each value are kept, so 70000 is written as 4464.
                buf.putShort((short) item.getValue());
            }
        }

        ((Buffer) buf).flip();

        return buf.array();
    }

    public void setEntries(List entries) {
        this.entries = entries;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * A single 16-bit value. Its size is fixed at 2 bytes, and computeSize adds that through
     * sizeOf for each entry.
     */
    public static class ListItemEntry {

        private int value;

        private int byteSize() {
            return 2; // value(2)
        }

        static int sizeOf(ListItemEntry entry) {
            return entry.byteSize();
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

}
