/*
 * Builds a little-endian control record: a 4-byte kind, followed by a 2-byte line only when line
 * is not -1.
 */
package app.dataset;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ControlUploadDataset {

    private static final Logger LOG = LoggerFactory.getLogger(
            ControlUploadDataset.class);

    public static byte[] encode(int kind, long line) {

        // For example, encode(3, -1) gives 4 bytes, while encode(3, 5) gives 6 bytes ending in 5
        // as a 16-bit value.
        int size = line != -1 ? 6 :  4;
        ByteBuffer byteBuffer = ByteBuffer.allocate(size);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // kind
        byteBuffer.putInt(kind);
        if (line != -1) {
            // Only the low 16 bits of line are written.
            byteBuffer.putShort((short) line);
        }

        ((Buffer) byteBuffer).flip();
        byte[] ret = byteBuffer.array();

        // The raw bytes are logged as a String decoded with the platform charset.
        LOG.debug("ControlUploadDataset getBytes ret:" + new String(ret));

        return ret;
    }

}
