/*
 * Builds a little-endian upload record: five 32-bit header fields, then the file number as
 * zero-terminated bytes, then the raw data. encodeString supplies the terminated file number, and
 * encode sizes the buffer from it and from data so every put fits exactly. The fixed 20 written as
 * tag length is the size of the five header fields.
 */
package app.dataset;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class UploadDataset {

    private static final Logger LOG = LoggerFactory.getLogger(
            UploadDataset.class);

    // bytes of v followed by a terminating zero byte
    private static byte[] encodeString(String v) {
        // getBytes uses the platform default charset, so the byte count depends on it. For
        // example, "A12" gives 3 bytes plus the terminator, 4 in all.
        byte[] buff = v.getBytes();
        ByteBuffer sb = ByteBuffer.allocate(buff.length + 1).order(ByteOrder.LITTLE_ENDIAN);
        sb.put(buff);
        sb.put((byte) 0x00);

        return sb.array();
    }

    public static byte[] encode(int kind, String no, byte[] data) {

        // Both no and data must be non-null, or these calls throw NullPointerException.
        int size = data.length;
        byte[] fileNoStr = encodeString(no);

        // kind + tagLength + fileNoLength + valueLength + data size, then fileNo + data
        int totalSize = 5 * 4 + fileNoStr.length + size;
        // For example, no "A12" (4 bytes) with 100 data bytes gives 20 + 4 + 100 = 124 bytes, and
        // the value-length field written later holds 24.
        ByteBuffer byteBuffer = ByteBuffer.allocate(totalSize);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // kind
        byteBuffer.putInt(kind);

        // tagLength
        byteBuffer.putInt(0x00000014);

        // fileNoLength
        byteBuffer.putInt(fileNoStr.length);

        // valueLength
        byteBuffer.putInt(20 + fileNoStr.length);

        // data size
        byteBuffer.putInt(size);

        // fileNoStr
        byteBuffer.put(fileNoStr);

        // data
        byteBuffer.put(data);

        ((Buffer) byteBuffer).flip();
        // The backing array is exactly totalSize bytes, all written above.
        byte[] ret = byteBuffer.array();

        LOG.debug("UploadDataset getBytes ret:" + new String(ret));

        return ret;
    }

}
