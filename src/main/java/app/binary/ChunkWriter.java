package app.binary;

/**
 * Writes the header and data of an upload chunk into a byte array, little-endian as PTP wants.
 * Each method returns the position after what it wrote.
 */
public final class ChunkWriter {

    private ChunkWriter() {
    }

    /**
     * The chunk's number, 4 bytes.
     */
    public static int writeHeader(byte[] buffer, int position, int partialNo) {
        return writeLong(buffer, position, partialNo);
    }

    /**
     * A 32-bit field: the low 4 bytes of value.
     */
    public static int writeLong(byte[] buffer, int position, long value) {
        for (int i = 0; i < 4; i++) {
            buffer[position + i] = (byte) (value >>> (8 * i));
        }
        return position + 4;
    }

    public static int writeBytes(byte[] buffer, int position, byte[] data) {
        System.arraycopy(data, 0, buffer, position, data.length);
        return position + data.length;
    }
}
