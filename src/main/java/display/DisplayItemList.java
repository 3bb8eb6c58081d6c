package display;

import app.camera.prop.DisplayListId;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One display string list of the SDIO_GetDisplayStringList dataset.
 */
public final class DisplayItemList {
    private final DisplayListId id;
    private final List<DisplayItem> items;

    private DisplayItemList(DisplayListId id, List<DisplayItem> items) {
        this.id = id;
        this.items = items;
    }

    public List<DisplayItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * Reads the dataset from the buffer's position, in its byte order: a 32-bit number of lists;
     * for each list a 32-bit list ID and a 32-bit number of items; for each item a 64-bit value and
     * a PTP string (an 8-bit count of UTF-16 units including the terminating NUL, then the units).
     * The lists are kept by ID in the order read.
     */
    public static LinkedHashMap<DisplayListId, DisplayItemList> parse(ByteBuffer buffer) {
        LinkedHashMap<DisplayListId, DisplayItemList> lists = new LinkedHashMap<>();
        int listCount = buffer.getInt();
        for (int i = 0; i < listCount; i++) {
            DisplayListId id = DisplayListId.fromCode(buffer.getInt());
            int itemCount = buffer.getInt();
            List<DisplayItem> items = new ArrayList<>(itemCount);
            for (int j = 0; j < itemCount; j++) {
                long value = buffer.getLong();
                items.add(new DisplayItem(value, readString(buffer)));
            }
            lists.put(id, new DisplayItemList(id, items));
        }
        return lists;
    }

    private static String readString(ByteBuffer buffer) {
        int units = buffer.get() & 0xFF;
        if (units == 0) {
            return "";
        }
        byte[] text = new byte[units * 2];
        buffer.get(text);
        // the last unit is the NUL terminator
        return new String(text, 0, text.length - 2, StandardCharsets.UTF_16LE);
    }

    @Override
    public String toString() {
        return id + items.toString();
    }
}
